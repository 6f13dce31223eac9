/*
 * Cancelable dialog showing a message beside a frame animation: the constructor inflates the
 * content layout once, setMsg updates the text, show starts the animation and onStop stops it.
 */
package com.bratarel.loginlib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratarel.loginlib.R;

public class DialogToast extends Dialog
{
    private TextView messageView;
    private ImageView loadingImage;

    public DialogToast(Context context)
    {
        this(context, R.style.LLLoginSDK_dialog);
    }

    public DialogToast(Context context, int themeResId)
    {
        super(context, themeResId);
        initViews();
    }

    private void initViews()
    {
        setContentView(R.layout.dialog_common_layout);

        loadingImage = (ImageView) findViewById(R.id.loadingImg);
        messageView = (TextView) findViewById(R.id.view);
        // Lets the back key cancel the dialog; the resulting dismissal reaches onStop, which stops
        // the animation.
        setCancelable(true);
    }

    /**
     * A null message is ignored, so the previous text stays.
     */
    public void setMsg(String msg)
    {
        if (messageView != null && msg != null)
            messageView.setText(msg);
    }

    @Override
    protected void onStop()
    {
        // The image's background is cast to AnimationDrawable, so the layout must give it one.
        super.onStop();
        // Stop loading animation when dialog is dismissing.
        if (loadingImage != null)
            ((AnimationDrawable) loadingImage.getBackground()).stop();
    }

    @Override
    public void show()
    {
        // The animation starts only after the dialog is shown, and each show restarts it.
        super.show();
        // Start loading animation when dialog is showing.
        if (loadingImage != null)
            ((AnimationDrawable) loadingImage.getBackground()).start();
    }
}
