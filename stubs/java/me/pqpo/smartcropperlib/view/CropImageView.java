/*
 * Corners always span the whole image, so crop() keeps all of it; SmartCropper instead detects
 * page edges by default.
 */
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for SmartCropper's crop view (the library is not served here): it shows the image to
 * crop with the crop corners at its edges, and crop() gives the part inside the corners.
 */
public class CropImageView extends ImageView {

    private Bitmap mBitmap;
    private final Rect mCorners = new Rect();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageToCrop(Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("No image to crop");
        }
        mBitmap = bitmap;
        mCorners.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        setImageBitmap(bitmap);
    }

    public Bitmap crop() {
        Bitmap cropped = Bitmap.createBitmap(mCorners.width(), mCorners.height(), Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(mBitmap, -mCorners.left, -mCorners.top, null);
        return cropped;
    }
}
