/*
 * Picks a random code from CHARS and draws it into a new bitmap. The code is stored in the shared
 * instance before drawing, so getCode matches the image shown last. The characters are spread
 * evenly across the width, each tilted and coloured, and three lines are drawn over them.
 */
package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import java.util.Random;

/**
 * The local image captcha of the register screen: each showCaptcha draws a new random code into
 * the ImageView, and getCode returns the code drawn last.
 */
public class CaptchaManager {

    /**
     * Leaves out 0, 1, i, l, o, I, L and O, which leaves 54 characters to pick from.
     */
    public static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKMNPQRSTUVWXYZ";
    public static final int CODE_LENGTH = 4;

    public static final CaptchaManager INSTANCE = new CaptchaManager();

    public final Random random = new Random();
    public String code = "";

    public static CaptchaManager getInstance() {
        return INSTANCE;
    }

    public void showCaptcha(Activity activity, ImageView imageView) {
        float density = activity.getResources().getDisplayMetrics().density;
        // The view's own size once laid out, else 100 x 40 dp.
        int width = imageView.getWidth() > 0 ? imageView.getWidth() : (int) (100 * density);
        int height = imageView.getHeight() > 0 ? imageView.getHeight() : (int) (40 * density);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(height * 0.6f);
        paint.setFakeBoldText(true);
        // Splits the width into CODE_LENGTH + 1 slots and starts character i at step * (i + 0.5).
        // For example, a width of 300 gives a step of 60 and starts at 30, 90, 150 and 210.
        float step = width / (float) (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            canvas.save();
            float x = step * (i + 0.5f);
            // The baseline is at 70% of the height, and the text size is 60% of it.
            float y = height * 0.7f;
            // nextInt(31) - 15 gives a tilt of -15 to 15 degrees about the character's start
            // point. save and restore keep that tilt from carrying over to the next character.
            canvas.rotate(random.nextInt(31) - 15, x, y);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
            canvas.restore();
        }
        // A few noise lines across the text.
        paint.setStrokeWidth(2 * density);
        for (int i = 0; i < 3; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height), paint);
        }
        imageView.setImageBitmap(bitmap);
    }

    public String getCode() {
        return code;
    }

    public int randomColor() {
        // Each channel is between 0 and 159, so the text and lines stay darker than the 238-grey
        // background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
