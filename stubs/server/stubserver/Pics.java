/*
 * Part of the stand-in for the app's own exam server (see StubServer): the PNG pictures it serves,
 * drawn with headless java.awt and ZXing (QR codes). Where the machine has no font for a Chinese
 * line, the line's plain-ASCII form is drawn instead.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubserver.StubServer.s;

/**
 * Builds the PNG bytes that the stub's image, QR and poster routes return. canvas paints an
 * antialiased background, line centres one bold sans-serif line of text, qrImage turns a ZXing bit
 * matrix into black and white pixels, and png encodes the finished image.
 */
final class Pics {
    static final Color APP_COLOR = new Color(0x2E, 0xA7, 0xE0);

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static Graphics2D canvas(BufferedImage img, Color background) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(background);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        return g;
    }

    /** Draws text centred at y, or alt when the font cannot show text. */
    static void line(Graphics2D g, String text, String alt, int size, int width, int y) {
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
        String shown = g.getFont().canDisplayUpTo(text) == -1 ? text : alt;
        g.drawString(shown, (width - g.getFontMetrics().stringWidth(shown)) / 2, y);
    }

    /** An image for any stored name that has no uploaded bytes: a coloured square with a circle. */
    static byte[] placeholder(String name) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = canvas(img, Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
        g.setColor(Color.WHITE);
        g.fillOval(24, 24, 48, 48);
        g.dispose();
        return png(img);
    }

    static BufferedImage qrImage(String text, int size) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return img;
        } catch (WriterException e) {
            throw new RuntimeException(e);
        }
    }

    static byte[] qr(String text, int size) {
        return png(qrImage(text, size));
    }

    /** The invitation poster: a coloured card with two lines of text and the invitation QR code. */
    static byte[] poster(String name, String mobile, String link) {
        BufferedImage img = new BufferedImage(600, 900, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = canvas(img, APP_COLOR);
        g.setColor(Color.WHITE);
        g.fillRoundRect(40, 160, 520, 680, 40, 40);
        line(g, "考考吧 单元测评", "KaoKaoBa", 48, 600, 110);
        g.setColor(APP_COLOR);
        line(g, name + " 邀请你一起测评", "Invitation from " + mobile, 30, 600, 240);
        g.drawImage(qrImage(link, 360), 120, 300, null);
        g.setColor(Color.DARK_GRAY);
        line(g, "扫码注册", "Scan to join", 26, 600, 720);
        line(g, mobile, mobile, 24, 600, 780);
        g.dispose();
        return png(img);
    }

    /** The report poster: the report's figures, a mastery bar and the invitation QR code. */
    static byte[] reportPoster(JsonObject rep, String link) {
        BufferedImage img = new BufferedImage(600, 900, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = canvas(img, APP_COLOR);
        g.setColor(Color.WHITE);
        g.fillRoundRect(40, 60, 520, 800, 40, 40);
        g.setColor(APP_COLOR);
        line(g, s(rep, "userreportName"), "Unit report " + s(rep, "unitId"), 30, 600, 130);
        g.setColor(Color.DARK_GRAY);
        line(g, s(rep, "userName") + " 同学", "Pupil " + s(rep, "userMobile"), 26, 600, 190);
        g.setColor(APP_COLOR);
        line(g, s(rep, "thisDegreeMastery") + "%", s(rep, "thisDegreeMastery") + "%", 72, 600, 300);
        float mastery = Float.parseFloat(s(rep, "thisDegreeMastery"));
        g.setColor(new Color(0xE0, 0xE0, 0xE0));
        g.fillRoundRect(100, 330, 400, 24, 24, 24);
        g.setColor(new Color(0x4C, 0xAF, 0x50));
        g.fillRoundRect(100, 330, Math.round(400 * mastery / 100f), 24, 24, 24);
        g.setColor(Color.DARK_GRAY);
        line(g, "知识点 " + s(rep, "knowsRight") + "/" + s(rep, "knowsNum") + "  超过" + s(rep, "thisBeateRate") + "%的同学",
                "Points " + s(rep, "knowsRight") + "/" + s(rep, "knowsNum") + "  beats " + s(rep, "thisBeateRate") + "%", 26, 600, 410);
        g.drawImage(qrImage(link, 300), 150, 460, null);
        line(g, "扫码一起测评", "Scan to join", 24, 600, 810);
        g.dispose();
        return png(img);
    }
}
