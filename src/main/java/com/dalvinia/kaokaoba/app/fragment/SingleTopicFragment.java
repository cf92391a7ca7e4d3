package com.dalvinia.kaokaoba.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daquexian.flexiblerichtextview.Attachment;
import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.adapter.AttachmentItem;
import com.dalvinia.kaokaoba.app.adapter.SingleTopicAdapter;
import com.dalvinia.kaokaoba.app.bean.SingleTopicBean;
import com.dalvinia.kaokaoba.app.bean.TopicBean;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.utils.RecyclerViewHelper;
import com.dalvinia.kaokaoba.app.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;

public class SingleTopicFragment extends BaseFragment {

    private String[] options;

    private View rootView;

    private FlexibleRichTextView contentView;

    private ArrayList<SingleTopicBean> optionItems;

    private List<Attachment> imageItems;

    /**
     * Letter "a" to "f" for rows 0 to 5; null before any tap and "" after reset.
     */
    private String selectedOption;

    private TopicBean topic;

    private XRecyclerView recyclerView;
    private SingleTopicAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_singletopic, null);
        bindView(rootView);

        return rootView;
    }

    private void bindView(View view) {
        if (view != null) {
            contentView = (FlexibleRichTextView) view.findViewById(R.id.tv_quesContent);
            // Recreated on each bindView because resolveContent appends to it.
            imageItems = new ArrayList<>();

            if (topic != null) {
                String ques = resolveContent(topic.getQuesContent()).replace("math#", "").replace("\\\\", "\\");
                // The question number goes in front, e.g. index 2 gives "2、" and then the stem;
                // imageItems is filled by resolveContent before setText reads it.
                ques = topic.getQuesIndex() + "、" + ques;
                contentView.setText(ques, imageItems);
            }

            // A fragment the system restores has no topic; it shows nothing until the activity
            // sets one.
            if (topic == null) {
                return;
            }
            optionItems = new ArrayList<>();
            // At most six options are supported by the icon table below.
            options = topic.getQuesOptions().split("\\|\\|");
            int[] imageIds = {R.mipmap.a1, R.mipmap.b1, R.mipmap.c1, R.mipmap.d1, R.mipmap.e1, R.mipmap.f1};
            for (int i = 0; i < options.length; i++) {
                SingleTopicBean tempBean = new SingleTopicBean();
                tempBean.setImg(imageIds[i]);
                tempBean.setText(options[i]);
                optionItems.add(tempBean);
            }

            recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);

            // Option order in optionItems follows the split string, so row position equals option
            // index.
            adapter = new SingleTopicAdapter(getActivity(), optionItems);
            adapter.setOnItemClickListener(new SingleTopicAdapter.SingleTopicItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The adapter redraws before the letter is chosen; a position above 5 leaves
                    // selectedOption unchanged.
                    adapter.notifyDataSetChanged();
                    // Maps row position to letter, e.g. position 2 gives "c".
                    if (position == 0) {
                        selectedOption = "a";
                    } else if (position == 1) {
                        selectedOption = "b";
                    } else if (position == 2) {
                        selectedOption = "c";
                    } else if (position == 3) {
                        selectedOption = "d";
                    } else if (position == 4) {
                        selectedOption = "e";
                    } else if (position == 5) {
                        selectedOption = "f";
                    }

                }
            });

            recyclerView = new RecyclerViewHelper(getActivity(), recyclerView, adapter).build();
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setPullRefreshEnabled(false);
            recyclerView.setLoadingMoreEnabled(false);
            recyclerView.refreshComplete();
            recyclerView.refresh();


        }
    }

    public void setTopic(TopicBean topic) {
        this.topic = topic;
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    public void reset() {
        if (contentView != null) {
            contentView.setText("");
        }
        selectedOption = "";
        bindView(rootView);
        onResume();
    }

    @Override
    public void onClick(View view) {


    }

    private String resolveContent(String ques) {
        // Each "$image#name$" token becomes "[attachment:i]", i in order of appearance, matching
        // the id of the image item added for it.
        List<String> patternImage = RegexUtils.findAll(ques, "\\$image#(.*?)\\$"); //问题中的图片
        for (int i = 0; i < patternImage.size(); i++) {
            this.imageItems.add(new AttachmentItem("Image", "" + i, true, UserManager.getInstance().getQuesImageUrl(patternImage.get(i))));
        }
        for (int i = 0; i < patternImage.size(); i++) {
            ques = ques.replaceFirst("\\$image#" + patternImage.get(i) + "\\$", "[attachment:" + i + "]");
        }

        return ques;
    }
}
