/*
 * Robolectric tests for the 学生 tab (StudentFragment) of MainActivity: the child card, the year
 * card, switching between children, mastery counts, recent papers, the latest evaluation and the
 * empty states. Each test first seeds data through Family and StubServer and signs in. It then
 * calls openTab, which builds the activity, taps the tab and waits for a given text to appear.
 * Assertions compare view texts and the extras of the intents returned by Taps.started. shown
 * finds the visible fragment of a type, which lets the tests check that a tap moved the screen to
 * EvaluationFragment.
 */
package com.dalvinia.kaokaoba.app.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.*;
import com.dalvinia.kaokaoba.app.activity.*;
import com.dalvinia.kaokaoba.app.bean.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static com.dalvinia.kaokaoba.app.Taps.*;
import static org.junit.Assert.*;

/**
 * There is no shared setUp: the seeding and the sign-in must happen before openTab, because
 * openTab is where the activity is built.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentFragmentTest {
    /**
     * main and root are set by openTab and stay null until it runs; waitForText, shown and the
     * tests read them afterwards.
     */
    private MainActivity main;
    private View root;

    /** Opens the main screen and taps the 学生 tab; waits until the tab's view shows this text. */
    private void openTab(final int id, final String shown) throws Exception {
        main = open(MainActivity.class, new Intent());
        // The 学生 tab is child 3 of tab_main, so this index follows the order of the tabs in that
        // layout.
        tap(((ViewGroup) main.findViewById(R.id.tab_main)).getChildAt(3));
        // shown throws if StudentFragment is hidden, so a tap that did not switch tabs fails here
        // rather than on a later text check.
        root = shown(StudentFragment.class).getView();
        // The text chosen by each test signals that the part of the tab it checks has been filled.
        waitForText(id, shown);
    }

    private void waitForText(final int id, final String shown) throws Exception {
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // shown is the non-null side of equals, so an empty or unset view text just keeps
                // the wait going.
                return shown.equals(text(root, id));
            }
        });
    }

    private Fragment shown(Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The tab fragments all stay in the manager and the others are hidden, so isHidden
            // picks out the current tab; the first visible instance of the type is returned.
            if (type.isInstance(f) && !f.isHidden()) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private ChildsBean childOf(Intent intent) {
        // The key "childsBean" has to match the extra name the app writes, or this returns null.
        return (ChildsBean) intent.getSerializableExtra("childsBean");
    }

    @Test
    public void childCardShowsNameAndYearCardAndOpensAddAndProfile() throws Exception {
        Family family = Family.create("5");
        String child = family.children.get(0);
        // The year card is granted before sign-in; that is the difference from the next test,
        // where tv_goumai reads 购买年卡 instead of 续费年卡.
        StubServer.grantYearCard(child);
        Server.signIn(family.parent);
        openTab(R.id.tv_goumai, "续费年卡");
        assertEquals("小明", text(root, R.id.tv_name));
        assertEquals("0", text(root, R.id.tv_nianka));
        tap(root.findViewById(R.id.iv_add));
        started(main, AddStudentActivity.class);
        tap(root.findViewById(R.id.iv_avatar));
        // The avatar passes the whole ChildsBean, and its mobile must be the child that Family
        // created.
        assertEquals(child, childOf(started(main, StudentInfoActivity.class)).getUserMobile());
    }

    @Test
    public void pupilsOwnCardOpensStudentInfoActivity2() throws Exception {
        // The account signed in here is the seeded LIHUA account, not a parent created through
        // Family.
        Server.signIn("13800000003");
        openTab(R.id.tv_goumai, "购买年卡");
        assertEquals("李华", text(root, R.id.tv_name));
        // On this account the add-child button is GONE, and the avatar opens StudentInfoActivity2
        // with a ParentsBean carrying the user's own mobile.
        assertEquals(View.GONE, root.findViewById(R.id.iv_add).getVisibility());
        tap(root.findViewById(R.id.iv_avatar));
        Intent profile = started(main, StudentInfoActivity2.class);
        assertEquals("13800000003", ((ParentsBean) profile.getSerializableExtra("parentsBean")).getUserMobile());
    }

    @Test
    public void swipingSelectsTheOtherChildForMasteryAndReportCentre() throws Exception {
        Family family = Family.create("5", "5");
        String second = family.children.get(1);
        // The first child takes paper 522 and the second takes 521 with answers. The papers list
        // therefore shows 图形认识测评卷 for the first child and 数与计算测评卷 for the second, and tv_zhangwo
        // reads 0 and then 1.
        family.takePaper(family.children.get(0), "2", "5", "522");
        family.takePaper(second, "2", "5", "521", "b", "abd", "13", "1||1");
        Server.signIn(family.parent);
        openTab(R.id.tv_zhangwo, "0");
        View papers = root.findViewById(R.id.recyclerview);
        Taps.shown(papers, "图形认识测评卷");
        ViewPager pager = (ViewPager) root.findViewById(R.id.viewPager);
        assertTrue(withText(pager, "小明") != null && withText(pager, "小红") != null);
        // Moving the pager to item 1 selects the second child, and the mastery count, the paper
        // list and the report centre's child all follow.
        pager.setCurrentItem(1);
        waitForText(R.id.tv_zhangwo, "1");
        Taps.shown(papers, "数与计算测评卷");
        // The first child's paper must be gone, so the list is replaced on a swipe rather than
        // added to.
        assertNull(withText(papers, "图形认识测评卷"));
        tap(root.findViewById(R.id.ll_baogao));
        assertEquals(second, childOf(started(main, ReportCenterActivity.class)).getUserMobile());
    }

    @Test
    public void onlyTheLastRecentPaperHidesItsDividerAfterSwiping() throws Exception {
        Family family = Family.create("5", "5");
        String second = family.children.get(1);
        // The first child has one paper and the second has two, so after the swipe the list grows
        // from one row to two.
        family.takePaper(family.children.get(0), "2", "5", "521");
        family.takePaper(second, "2", "5", "521");
        family.takePaper(second, "2", "5", "522");
        Server.signIn(family.parent);
        openTab(R.id.tv_zhangwo, "0");
        ViewGroup papers = (ViewGroup) root.findViewById(R.id.recyclerview);
        Taps.shown(papers, "数与计算测评卷");
        ((ViewPager) root.findViewById(R.id.viewPager)).setCurrentItem(1);
        Taps.shown(papers, "图形认识测评卷");
        int hidden = 0;
        // Children without ll_line count as 0. Exactly one hidden divider means only the last of
        // the two rows hides it; a divider left hidden from the first child's one-row list would
        // make this 2.
        for (int i = 0; i < papers.getChildCount(); i++) {
            View line = papers.getChildAt(i).findViewById(R.id.ll_line);
            hidden += line != null && line.getVisibility() == View.GONE ? 1 : 0;
        }
        assertEquals(1, hidden);
    }

    @Test
    public void knowledgeTreeShowsMasteryAndOpensSubjectAndTree() throws Exception {
        Family family = Family.create("5");
        String child = family.children.get(0);
        // The paper is taken with answers, so the mastery counts are 1 rather than the 0 seen for
        // a child with no answered paper.
        family.takePaper(child, "2", "5", "521", "b", "abd", "13", "1||1");
        Server.signIn(family.parent);
        openTab(R.id.tv_zhangwo, "1");
        assertEquals("1", text(root, R.id.tv_weizhangwo));
        assertEquals(25, level(root.findViewById(R.id.shuxue)));
        assertEquals(0, level(root.findViewById(R.id.yuwen)));
        tap(root.findViewById(R.id.shuxue));
        Intent subject = started(main, SubjectActivity.class);
        assertEquals("数学", subject.getStringExtra("subjectsName"));
        assertEquals("2", subject.getStringExtra("subjectsId"));
        assertEquals("5", subject.getStringExtra("gradeId"));
        assertEquals(child, subject.getStringExtra("childMobile"));
        // ff_tree hands over the child's ChildsBean, while the 数学 subject passes separate string
        // extras: name, subject id, grade and child mobile.
        tap(root.findViewById(R.id.ff_tree));
        assertEquals(child, childOf(started(main, KnowledgeTreeActivity.class)).getUserMobile());
    }

    @Test
    public void latestEvaluationAndRecentPapersOpenTheirScreens() throws Exception {
        Family family = Family.create("5");
        String child = family.children.get(0);
        family.takePaper(child, "2", "5", "521", "b", "abd", "13", "1||1");
        // The id comes from the generated report's JSON, under response.userreportId; ll_chakan
        // must pass exactly this id on.
        String reportId = family.generateReport(child, "2", "5", "521").getAsJsonObject("response").get("userreportId").getAsString();
        Server.signIn(family.parent);
        openTab(R.id.tv_newsDYName, "三年级数学(上)第一单元 数与计算：");
        assertEquals("1", text(root, R.id.tv_Number));
        tap(root.findViewById(R.id.ll_chakan));
        assertEquals(reportId, started(main, EvaluationReportActivity.class).getStringExtra("userReportId"));
        tap(root.findViewById(R.id.ll_jiexi));
        Intent analysis = started(main, UnitResolveActivity.class);
        assertEquals("521", analysis.getStringExtra("unitId"));
        assertEquals(child, analysis.getStringExtra("childMobile"));
        tap(row(root.findViewById(R.id.recyclerview), "数与计算测评卷"));
        Intent paper = started(main, TestResolveActivity.class);
        // The paper row passes the paper id 5211 of unit 521 and the try count; one paper taken
        // once gives "1".
        assertEquals("5211", paper.getStringExtra("testPaperId"));
        assertEquals("1", paper.getStringExtra("userpaperTrys"));
        assertEquals(child, paper.getStringExtra("childMobile"));
        tap(root.findViewById(R.id.ll_again));
        // ll_again both switches MainActivity to EvaluationFragment and starts PromptActivity with
        // a UnitsInfo for unit 521, grade 5, subject 2.
        shown(EvaluationFragment.class);
        Intent prompt = started(main, PromptActivity.class);
        UnitsInfo unit = (UnitsInfo) prompt.getSerializableExtra("UnitsInfo");
        assertEquals("521 5 2", unit.getUnitId() + " " + unit.getGradeId() + " " + unit.getSubjectsId());
        assertEquals(child, prompt.getStringExtra("childMobile"));
    }

    @Test
    public void aGeneratedReportBecomesTheLatestEvaluation() throws Exception {
        Family family = Family.create("5");
        String child = family.children.get(0);
        Server.signIn(family.parent);
        openTab(R.id.tv_zhangwo, "0");
        // The paper is taken only after the tab is open, so the latest evaluation has to update in
        // the fragment that is already showing.
        family.takePaper(child, "2", "5", "521", "b", "abd", "13", "1||1");
        // as TestResultsActivity's 生成报告 sends it
        open(EvaluationReportActivity.class, new Intent().putExtra("childMobile", child).putExtra("subjectsId", "2")
                .putExtra("gradeId", "5").putExtra("unitId", "521"));
        // The wait is on root, which is still the view captured by openTab; the tab is not
        // reopened.
        waitForText(R.id.tv_newsDYName, "三年级数学(上)第一单元 数与计算：");
    }

    @Test
    public void emptyStatesGoToTheEvaluationTab() throws Exception {
        // A new family whose child has taken no paper gives the two empty panels checked below.
        Server.signIn(Family.create("5").parent);
        openTab(R.id.tv_zhangwo, "0");
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return root.findViewById(R.id.ll_zhanwu).getVisibility() == View.VISIBLE
                        && root.findViewById(R.id.ll_zhanwu2).getVisibility() == View.VISIBLE;
            }
        });
        tap(root.findViewById(R.id.ll_cheping));
        shown(EvaluationFragment.class);
        // The first empty-state tap left the 学生 tab, so the tab is tapped again before the second
        // panel is tried; root still holds the same fragment's view.
        tap(((ViewGroup) main.findViewById(R.id.tab_main)).getChildAt(3));
        tap(root.findViewById(R.id.ll_cheping2));
        shown(EvaluationFragment.class);
    }
}
