/*
 * Stacks a full-size TextureView under a drawn card outline. The constructor adds the preview, and
 * setMaskType picks the outline colour and whether the extra emblem mark is drawn. dispatchDraw
 * paints the outline on top of the child views, and crop turns and cuts a captured JPEG.
 * getTextureView hands the preview surface to the caller, which attaches the camera to it.
 */
package com.pritatia.iafc.security.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * Camera preview for photographing an ID card: a TextureView under a frame that marks where the
 * card goes. Mask type 1 is the portrait side, any other type the national emblem side.
 */
public class MaskCameraView extends FrameLayout {
    private final TextureView textureView;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maskType = 1;

    public MaskCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(6f);
        // Clears the ViewGroup default of not drawing itself, so this view goes through a full
        // draw pass when it is invalidated.
        setWillNotDraw(false);
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public void setMaskType(int type, Context context) {
        maskType = type;
        // Type 1 gives a green outline and any other value cyan; invalidate repaints at once, so
        // the new mask shows without waiting for another layout pass.
        framePaint.setColor(type == 1 ? Color.GREEN : Color.CYAN);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the outline lands on top of the camera preview and is
        // not covered by it.
        super.dispatchDraw(canvas);
        // The card frame: centred, 5/8 of the width, in the card's 85.6 x 54 proportions.
        int frameWidth = getWidth() * 5 / 8;
        // Worked example: a view 1080 pixels wide gives frameWidth 675, and frameHeight is 675 *
        // 54 / 86 = 423 after integer division, so the card ratio is rounded down.
        int frameHeight = frameWidth * 54 / 86;
        int left = (getWidth() - frameWidth) / 2;
        int top = (getHeight() - frameHeight) / 2;
        canvas.drawRect(left, top, left + frameWidth, top + frameHeight, framePaint);
        if (maskType != 1) {
            // With frameWidth 675 and frameHeight 423, the circle is centred 112.5 pixels from the
            // frame's left and 141 pixels from its top, with a radius of 70.5.
            canvas.drawCircle(left + frameWidth / 6f, top + frameHeight / 3f, frameHeight / 6f, framePaint);
        }
    }

    /**
     * Decodes the JPEG, turns it by rotation degrees and cuts out rect. A null rect, or one
     * that does not fit the turned picture, returns the whole turned picture.
     */
    public Bitmap crop(Rect rect, byte[] jpeg, int rotation) {
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (picture == null) {
            // An undecodable byte array makes decodeByteArray return null, and that null is passed
            // straight back to the caller.
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // Rotation can swap the width and height: a 4000 by 3000 picture turned 90 degrees becomes
        // 3000 by 4000. That is why rect is checked against turned and not against picture.
        // Filtering is on, which gives a smoother rotated image.
        Bitmap turned = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
        if (rect == null || rect.left < 0 || rect.top < 0 || rect.width() <= 0 || rect.height() <= 0
                || rect.right > turned.getWidth() || rect.bottom > turned.getHeight()) {
            return turned;
        }
        return Bitmap.createBitmap(turned, rect.left, rect.top, rect.width(), rect.height());
    }
}
