/*
 * Describes one animation clip: its name, start and end frame, loop flag, duration in
 * milliseconds, description and sound name. The six-argument constructor leaves soundName null.
 * deepCopyObject builds a separate bean field by field, so a caller can change frames or flags on
 * its copy without altering the bean it came from.
 */
package com.jalnoren.plugin.rest.svga;

public class MagicViewSVGAAnimationBean {
    
    public String animationName; // 动画名称
    public int startFrame;      // 开始帧
    public int endFrame;        // 结束帧
    public boolean isLoop;        // 是否循环
    public int durationTime;   // 动画时长，单位毫秒
    public String animationDesc; // 动画描述
    public String soundName;   // 音效名称
    
    public MagicViewSVGAAnimationBean() {
    }
    
    public MagicViewSVGAAnimationBean(String animationName, int startFrame, int endFrame, boolean isLoop,
                                      int durationTime, String animationDesc) {
        this.animationName = animationName;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.isLoop = isLoop;
        this.durationTime = durationTime;
        this.animationDesc = animationDesc;
    }
    
    /**
     * Throws NullPointerException when animationBean is null, because fields are read without a
     * check. The String fields are shared references, which cannot leak changes because Java
     * strings are immutable.
     */
    public static MagicViewSVGAAnimationBean deepCopyObject(MagicViewSVGAAnimationBean animationBean) {
        MagicViewSVGAAnimationBean copyAnimationBean = new MagicViewSVGAAnimationBean();
        copyAnimationBean.animationName = animationBean.animationName;
        copyAnimationBean.startFrame = animationBean.startFrame;
        copyAnimationBean.endFrame = animationBean.endFrame;
        copyAnimationBean.isLoop = animationBean.isLoop;
        copyAnimationBean.durationTime = animationBean.durationTime;
        copyAnimationBean.animationDesc = animationBean.animationDesc;
        copyAnimationBean.soundName = animationBean.soundName;
        return copyAnimationBean;
    }
}
