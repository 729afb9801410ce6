/*
 * Builds a top bar from an inflated layout with an image on each side and a text in the middle.
 * Callers set the text, show or hide each side image by resource id, and register separate left
 * and right callbacks. The bar itself listens for taps on both images and forwards each tap to its
 * callback only when one is set.
 */
package com.dorvezo.controlbynet.view.topBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;

public class TitleBar extends RelativeLayout implements View.OnClickListener{

    private Context context;

    private RelativeLayout contentView;
    private ImageView leftImage;
    private ImageView rightImage;
    private TextView centerText;

    private TopBarOnLeftClick leftClickListener;
    private TopBarOnRightClick rightClickListener;

    public TitleBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout to the bar and returns the bar
        // itself, which is why the cast to RelativeLayout holds.
        contentView = (RelativeLayout) FrameLayout.inflate(context, R.layout.view_tittlebar, this);
        leftImage = contentView.findViewById(R.id.tittleBar_left);
        rightImage = contentView.findViewById(R.id.tittleBar_right);
        centerText = contentView.findViewById(R.id.tittleBar_center);
        // The bar is the click listener for both images, so onClick tells them apart by view id.
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tittleBar_left:
                // Without a registered callback a tap is silently ignored.
                if(leftClickListener!=null){
                    leftClickListener.onLeftClick();
                }
                break;
            case R.id.tittleBar_right:
                if(rightClickListener!=null){
                    rightClickListener.onRightClick();
                }
                break;
        }
    }

    /**
     * 设置中间的色块文字
     *
     * @param text
     */
    public void setCenterViewText(String text) {
        // A null text is ignored and the previous text stays.
        if (text != null && centerText != null) {
            centerText.setText(text);
        }
    }

    /**
     * 根据需求，调整左侧view展示或隐藏
     *
     * @param id
     */
    public void setLeftViewImage(int id) {
        if (leftImage != null) {
            // Any id above zero counts as a drawable to show; zero or less hides the image. Hiding
            // uses INVISIBLE so the image keeps its space and the centre text does not shift. A
            // GONE image is not made visible again here.
            if (id > 0) {
                if(leftImage.getVisibility() == INVISIBLE){
                    leftImage.setVisibility(VISIBLE);
                }
                leftImage.setImageResource(id);
            } else {
                if(leftImage.getVisibility() == VISIBLE){
                    leftImage.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * 根据需求，调整右侧view展示或隐藏
     *
     * @param id
     */
    public void setRightViewImage(int id) {
        if (rightImage != null) {
            // Same rules as the left side: for example, setRightViewImage(0) hides the right
            // image.
            if (id > 0) {
                if(rightImage.getVisibility() == INVISIBLE){
                    rightImage.setVisibility(VISIBLE);
                }
                rightImage.setImageResource(id);
            } else {
                if(rightImage.getVisibility() == VISIBLE){
                    rightImage.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * 设置左侧view回调接口的实现类
     *
     * @param leftClickListener
     */
    public void setTopBarOnLeftClick(TopBarOnLeftClick leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    /**
     * 设置右侧view回调接口的实现类
     *
     * @param rightClickListener
     */
    public void setTopBarOnRightClick(TopBarOnRightClick rightClickListener) {
        this.rightClickListener = rightClickListener;
    }
}
