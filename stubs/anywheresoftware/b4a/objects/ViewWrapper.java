// Stand-in for the runtime library's view wrapper: position, size, visibility and background of a
// view placed at absolute coordinates.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

/**
 * Holds only the members this app uses, while the library's view wrapper also has Initialize, Tag,
 * Enabled, RemoveView and BringToFront.
 */
@SuppressWarnings("deprecation")
public class ViewWrapper<T extends View> {
    public static int lastId;
    protected T view;

    @SuppressWarnings("unchecked")
    public void setObject(View view) {
        this.view = (T) view;
    }

    public T getObject() {
        return view;
    }

    private AbsoluteLayout.LayoutParams lp() {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (!(p instanceof AbsoluteLayout.LayoutParams)) {
            p = new AbsoluteLayout.LayoutParams(p == null ? 0 : p.width, p == null ? 0 : p.height, 0, 0);
            view.setLayoutParams(p);
        }
        return (AbsoluteLayout.LayoutParams) p;
    }

    private void update() {
        view.setLayoutParams(view.getLayoutParams());
    }

    public void setLeft(int left) {
        lp().x = left;
        update();
    }

    public void setTop(int top) {
        lp().y = top;
        update();
    }

    public int getWidth() {
        return lp().width;
    }

    public void setWidth(int width) {
        lp().width = width;
        update();
    }

    public int getHeight() {
        return lp().height;
    }

    public void setHeight(int height) {
        lp().height = height;
        update();
    }

    public void SetLayout(int left, int top, int width, int height) {
        view.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, left, top));
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackground(Drawable background) {
        view.setBackground(background);
    }

    public void SetBackgroundImage(Bitmap bitmap) {
        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }

    public void setColor(int color) {
        view.setBackgroundColor(color);
    }

    public void Invalidate() {
        view.invalidate();
    }
}
