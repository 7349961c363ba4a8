/*
 * Plays a one-time showcase around an app icon loaded from a file, then docks the icon onto a
 * placeholder and starts a particle effect. initViews inflates the layout and posts
 * playEntranceAnimation, which pops in a dimmed background, halo, spinning beam, stars and the
 * icon. Two seconds after the entrance starts, playExitAnimation fades and shrinks everything but
 * the icon. When that ends, moveAppToPlaceholder slides and scales the icon onto
 * appPlaceholderImage, reveals appBgImage, starts particles and hides the background.
 * stopParticles halts the particles once they exist.
 */
package com.jalnoren.plugin.rest.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.plugin.rest.R;
import com.jalnoren.plugin.rest.view.particle.ParticleSystem;
import com.jalnoren.utils.LogUtil;
import com.taldavex.magina.autolayout.LayoutScale;

import java.io.File;

public class StoryAppView extends FrameLayout {

    /**
     * Root of the inflated layout, added as a child of this frame; the other view fields point
     * into it.
     */
    View contentView;
    View bgView;
    ImageView appBgImage, haloImage, beamImage, appImage, appPlaceholderImage;
    RelativeLayout particleContainer;
    ImageView stars1Image, stars2Image, stars3Image, stars4Image;

    /**
     * Created only in the docking animation's end callback, so it stays null until docking
     * finishes; stopParticles checks for that.
     */
    ParticleSystem particleEffect;

    /**
     * Set true as soon as the docking move is started, not when it ends.
     */
    boolean appLaunched;
    File imageFile;
    OnClickListener clickListener;

    /**
     * The fields are assigned before initViews because initViews reads imageFile and
     * clickListener. The XML constructors leave both null, and the icon then stays empty.
     */
    public StoryAppView(Context context, File imageFile, OnClickListener clickListener) {
        super(context);
        this.imageFile = imageFile;
        this.clickListener = clickListener;
        initViews();
    }

    public StoryAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StoryAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Each call inflates and adds another copy of the layout, rebinds every view field to the new
     * copy and posts another entrance animation.
     */
    public void initViews() {
        // Inflated with a null parent, so the XML root's layout attributes are dropped. addView
        // then gives it FrameLayout's default params, which match the parent in both directions.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_story_app, null);

        bgView = contentView.findViewById(R.id.view_bg);
        appBgImage = contentView.findViewById(R.id.img_app_bg);
        haloImage = contentView.findViewById(R.id.img_halo);
        beamImage = contentView.findViewById(R.id.img_beam);
        appImage = contentView.findViewById(R.id.img_app);
        appPlaceholderImage = contentView.findViewById(R.id.img_app_placeholder);
        particleContainer = contentView.findViewById(R.id.rel_particle);
        stars1Image = contentView.findViewById(R.id.img_stars1);
        stars2Image = contentView.findViewById(R.id.img_stars2);
        stars3Image = contentView.findViewById(R.id.img_stars3);
        stars4Image = contentView.findViewById(R.id.img_stars4);
        addView(contentView);

        if (imageFile != null) {
            appImage.setImageURI(Uri.fromFile(imageFile));
        }
        // A null listener from the XML constructors leaves the icon with no click handler.
        appImage.setOnClickListener(clickListener);
        bgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //什么都不做，只拦截点击
            }
        });
        // Posting defers the entrance until the current UI-thread work, including construction,
        // has finished, so the animators start on views already in this hierarchy.
        post(new Runnable() {
            @Override
            public void run() {
                playEntranceAnimation();
            }
        });
    }

    /**
     * Starts three independent animations at once. A 500 ms set pops the stars, and a 1000 ms set
     * brings in the background, halo, beam and icon and also schedules the exit. A constant-speed
     * beam rotation repeats until docking clears it.
     */
    public void playEntranceAnimation() {
        // The background only reaches alpha 0.4, leaving a translucent dim layer; the exit later
        // fades it from whatever alpha it holds.
        ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(bgView, "alpha", 0f, 0.4f);

        // These three holders are shared by the halo, beam and all four star animators. Each view
        // fades in from transparent and grows from zero to full size.
        PropertyValuesHolder alphaAnimator = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder scaleXAnimator = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleYAnimator = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        ObjectAnimator haloAnimator = ObjectAnimator.ofPropertyValuesHolder(haloImage, alphaAnimator, scaleXAnimator, scaleYAnimator);
        ObjectAnimator beamAnimator = ObjectAnimator.ofPropertyValuesHolder(beamImage, alphaAnimator, scaleXAnimator, scaleYAnimator);

        ObjectAnimator stars1Animator = ObjectAnimator.ofPropertyValuesHolder(stars1Image, alphaAnimator, scaleXAnimator, scaleYAnimator);
        ObjectAnimator stars2Animator = ObjectAnimator.ofPropertyValuesHolder(stars2Image, alphaAnimator, scaleXAnimator, scaleYAnimator);
        ObjectAnimator stars3Animator = ObjectAnimator.ofPropertyValuesHolder(stars3Image, alphaAnimator, scaleXAnimator, scaleYAnimator);
        ObjectAnimator stars4Animator = ObjectAnimator.ofPropertyValuesHolder(stars4Image, alphaAnimator, scaleXAnimator, scaleYAnimator);

        // The four values become evenly spaced keyframes, so the icon hits 1.3x at one third of
        // the animation's progress and 0.9x at two thirds, then settles at 1x.
        PropertyValuesHolder appScaleXAnimator = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.3f, 0.9f, 1f);//果冻效果,0->1、1->变大、变大->缩小、缩小大->变大
        PropertyValuesHolder appScaleYAnimator = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.3f, 0.9f, 1f);
        ObjectAnimator appAnimator = ObjectAnimator.ofPropertyValuesHolder(appImage, appScaleXAnimator, appScaleYAnimator);
//                alpha： 0 -> 1 ，全透明 -> 不透明

        AnimatorSet stars = new AnimatorSet();
        // A duration set on an AnimatorSet overrides each child's own duration, so all four stars
        // take 500 ms.
        stars.setDuration(500);
        stars.playTogether(
                stars1Animator,
                stars2Animator,
                stars3Animator,
                stars4Animator);
        stars.start();


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(
                bgAnimator,
                haloAnimator,
                beamAnimator,
                appAnimator
        );

        // The exit is scheduled from onAnimationStart, so it runs 2000 ms after the entrance
        // begins, about 1000 ms after this 1000 ms set finishes.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The runnable fires after the delay even if the set is later cancelled, because
                // only the start callback schedules it.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playExitAnimation();
                    }
                }, 2000);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();


        // Pivot at the beam's own centre (0.5 of its width and height). It makes one full turn
        // every 4000 ms with a linear interpolator, repeating until moveAppToPlaceholder calls
        // clearAnimation.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(4000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);
        beamImage.startAnimation(rotateAnimation);
    }

    /**
     * Fades and shrinks the background, halo, beam and stars to zero over 500 ms, leaving the icon
     * for the docking move. When the set ends, it hands over to moveAppToPlaceholder.
     */
    public void playExitAnimation() {
        ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(bgView, "alpha", bgView.getAlpha(), 0f);

        // Start values are read from haloImage alone and reused for the beam and the four stars.
        // After a completed entrance, all of them sit at alpha 1 and scale 1, so the values
        // coincide.
        PropertyValuesHolder alphaAnimator = PropertyValuesHolder.ofFloat("alpha", haloImage.getAlpha(), 0f);
        PropertyValuesHolder scaleXAnimator = PropertyValuesHolder.ofFloat("scaleX", haloImage.getScaleX(), 0f);
        PropertyValuesHolder scaleYAnimator = PropertyValuesHolder.ofFloat("scaleY", haloImage.getScaleY(), 0f);
        ObjectAnimator haloAnimator = ObjectAnimator.ofPropertyValuesHolder(haloImage, alphaAnimator, scaleXAnimator, scaleYAnimator);
        ObjectAnimator beamAnimator = ObjectAnimator.ofPropertyValuesHolder(beamImage, alphaAnimator, scaleXAnimator, scaleYAnimator);

        ObjectAnimator stars1Animator = ObjectAnimator.ofPropertyValuesHolder(stars1Image, alphaAnimator, scaleXAnimator, scaleYAnimator);
        ObjectAnimator stars2Animator = ObjectAnimator.ofPropertyValuesHolder(stars2Image, alphaAnimator, scaleXAnimator, scaleYAnimator);
        ObjectAnimator stars3Animator = ObjectAnimator.ofPropertyValuesHolder(stars3Image, alphaAnimator, scaleXAnimator, scaleYAnimator);
        ObjectAnimator stars4Animator = ObjectAnimator.ofPropertyValuesHolder(stars4Image, alphaAnimator, scaleXAnimator, scaleYAnimator);

//                alpha： 1 -> 0 ，不透明 -> 全透明
//                scale： 1 -> 0

        AnimatorSet animatorSet = new AnimatorSet();
        // The icon is left out of this set so it stays fully visible for the docking move.
        animatorSet.setDuration(500);
        animatorSet.playTogether(
                bgAnimator,
                haloAnimator,
                beamAnimator,
                stars1Animator,
                stars2Animator,
                stars3Animator,
                stars4Animator
        );

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // onAnimationEnd also fires after a cancel, so a cancelled exit still docks the icon.
            @Override
            public void onAnimationEnd(Animator animation) {
                moveAppToPlaceholder();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }

    /**
     * Scales the icon to the placeholder's width and moves it so both centres coincide, over 300
     * ms. When that move ends, it pops in appBgImage, starts the particle system in
     * particleContainer and hides the dim background.
     */
    private void moveAppToPlaceholder() {
        beamImage.clearAnimation();

        // Scaling happens about the view's pivot, by default its centre, so only the top-left
        // needs shifting by half the size difference. With the placeholder at x 500 and width 100
        // and the icon 200 wide, toX = 500 − 50 = 450, giving a centre of 550 for both. The
        // difference uses integer division, so an odd difference such as 101 gives 50.
        float toX = appPlaceholderImage.getX() - (appImage.getWidth() - appPlaceholderImage.getWidth()) / 2;//通过位置移动和缩放和入场动画的以到图标中心对齐
        float toY = appPlaceholderImage.getY() - (appImage.getHeight() - appPlaceholderImage.getHeight()) / 2;
        // Only the width ratio is used, for both axes; a 100 px placeholder and a 200 px icon give
        // 0.5. A zero icon width yields Infinity or NaN here.
        float scale = (float) appPlaceholderImage.getWidth() / appImage.getWidth();//根据占位图得到缩放比
        LogUtil.e("toX " + toX + " toY " + toY + " scale " + scale + " appImageView.getWidth() " + appImage.getWidth() + " appPlaceholderImageView.getWidth() " + appPlaceholderImage.getWidth());
        PropertyValuesHolder scaleXAnimator = PropertyValuesHolder.ofFloat("scaleX", appImage.getScaleX(), scale);
        PropertyValuesHolder scaleYAnimator = PropertyValuesHolder.ofFloat("scaleY", appImage.getScaleY(), scale);
        PropertyValuesHolder translateXAnimator = PropertyValuesHolder.ofFloat("x", appImage.getX(), toX);
        PropertyValuesHolder translateYAnimator = PropertyValuesHolder.ofFloat("y", appImage.getY(), toY);

        ObjectAnimator appAnimator = ObjectAnimator.ofPropertyValuesHolder(appImage, scaleXAnimator, scaleYAnimator, translateXAnimator, translateYAnimator);
        appAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PropertyValuesHolder alphaAnimator = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                PropertyValuesHolder scaleXAnimator = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
                PropertyValuesHolder scaleYAnimator = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
                ObjectAnimator appBgAnimator = ObjectAnimator.ofPropertyValuesHolder(appBgImage, alphaAnimator, scaleXAnimator, scaleYAnimator);
                appBgAnimator.setDuration(300);
                appBgAnimator.start();
                // The cast throws ClassCastException if this mipmap does not resolve to a
                // BitmapDrawable.
                BitmapDrawable particleBitmap = (BitmapDrawable) getResources().getDrawable(R.mipmap.img_story_particle);
                particleEffect = new ParticleSystem(getContext(), particleContainer, particleBitmap);
                // Both size pairs are fixed values scaled by LayoutScale; at scale 1.5, 360
                // becomes 540, 62 becomes 93 and 26 becomes 39.
                particleEffect.setMaxSize((int) (LayoutScale.getScale() * 360), (int) (LayoutScale.getScale() * 360))
                        .setParticleSize((int) (LayoutScale.getScale() * 62), (int) (LayoutScale.getScale() * 26))
                        .start();
                // Once GONE, the background no longer receives touches, so its do-nothing listener
                // stops swallowing taps.
                bgView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        appAnimator.setDuration(300);
        appAnimator.start();
        // Set when the move starts, 300 ms before the particle system is created.
        appLaunched = true;
    }

    /**
     * Does nothing before docking has finished, since particleEffect is still null until then.
     */
    public void stopParticles() {
        if (particleEffect != null) {
            particleEffect.stop();
        }
    }
}
