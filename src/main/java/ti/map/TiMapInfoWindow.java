package ti.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.appcelerator.titanium.view.TiDrawableReference;

/**
 * An annotation's info window: a left pane, the title over the subtitle, and a right pane.
 */
public class TiMapInfoWindow extends LinearLayout {
    private final AnnotationProxy proxy;
    final ImageView leftPane;
    final ImageView rightPane;
    final TextView title;
    final TextView subtitle;

    public TiMapInfoWindow(Context context, AnnotationProxy annotationProxy) {
        super(context);
        proxy = annotationProxy;
        setOrientation(HORIZONTAL);
        leftPane = new ImageView(context);
        rightPane = new ImageView(context);
        title = new TextView(context);
        subtitle = new TextView(context);
        title.setTextColor(Color.BLACK);
        subtitle.setTextColor(Color.DKGRAY);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.addView(title);
        texts.addView(subtitle);
        addView(leftPane);
        addView(texts);
        addView(rightPane);
        leftPane.setVisibility(GONE);
        rightPane.setVisibility(GONE);
    }

    public void setTitle(String value) {
        title.setText(value);
    }

    /**
     * An empty subtitle takes no room.
     */
    public void setSubtitle(String value) {
        subtitle.setText(value);
        subtitle.setVisibility(value == null || value.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Shows an image, a resource id or an image URL, in the left pane (flag 0) or the right pane
     * (flag 1); a pane with no image takes no room.
     */
    public void setLeftOrRightPane(Object image, int flag) {
        ImageView pane = flag == 1 ? rightPane : leftPane;
        pane.setImageDrawable(null);
        if (image instanceof Integer) {
            pane.setImageResource((Integer) image);
        } else if (image instanceof String) {
            Bitmap bitmap = TiDrawableReference.fromUrl(proxy, (String) image).getBitmap();
            if (bitmap != null) {
                pane.setImageBitmap(bitmap);
            }
        }
        pane.setVisibility(pane.getDrawable() != null ? VISIBLE : GONE);
    }
}
