/*
 * Keeps a single eagerly built registry of six named animation clips, filled once by the private
 * constructor, and hands them out grouped by use. getGreetingAnimations returns the three greeting
 * clips followed by the talk-start clip, in play order. getTalkLoopAnimation and
 * getTalkEndAnimation return the looping talk clip and its closing clip. Every returned bean is a
 * fresh copy, so callers may edit it without touching the stored templates.
 */
package com.jalnoren.plugin.rest.svga;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SvgaAnimationRegistry {
    /**
     * Created during class initialization, so the map is already filled before getInstance can
     * return.
     */
    private static SvgaAnimationRegistry instance = new SvgaAnimationRegistry();
    
    private Map<String, MagicViewSVGAAnimationBean> animationMap = new HashMap<>();
    
    private SvgaAnimationRegistry() {
        initAnimations();
    }
    
    public static SvgaAnimationRegistry getInstance() {
        return instance;
    }
    
    /**
     * Each map key equals its bean's animationName. Frames are contiguous within each group:
     * greeting runs 1–8, 9–20, 21–29 and talk runs 31–41, 42–66, 67–77. Only the middle clip of
     * each group loops.
     */
    private void initAnimations() {
        // qiqi_dazhaohu_1 - 正面打招呼抬手
        animationMap.put("qiqi_dazhaohu_1", new MagicViewSVGAAnimationBean(
            "qiqi_dazhaohu_1", 1, 8, false, 1000, "正面打招呼抬手"));
        
        // qiqi_dazhaohu_2 - 正面打招呼循环
        animationMap.put("qiqi_dazhaohu_2", new MagicViewSVGAAnimationBean(
            "qiqi_dazhaohu_2", 9, 20, true, 1000, "正面打招呼循环"));
        
        // qiqi_dazhaohu_3 - 正面打招呼结束
        animationMap.put("qiqi_dazhaohu_3", new MagicViewSVGAAnimationBean(
            "qiqi_dazhaohu_3", 21, 29, false, 1000, "正面打招呼结束"));
        
        // qiqi_pt_shuohua_1 - 正面普通说话开始
        animationMap.put("qiqi_pt_shuohua_1", new MagicViewSVGAAnimationBean(
            "qiqi_pt_shuohua_1", 31, 41, false, 1000, "正面普通说话开始"));
        
        // qiqi_pt_shuohua_2 - 正面普通说话循环
        animationMap.put("qiqi_pt_shuohua_2", new MagicViewSVGAAnimationBean(
            "qiqi_pt_shuohua_2", 42, 66, true, 1000, "正面普通说话循环"));
        
        // qiqi_pt_shuohua_3 - 正面普通说话结束
        animationMap.put("qiqi_pt_shuohua_3", new MagicViewSVGAAnimationBean(
            "qiqi_pt_shuohua_3", 67, 77, false, 1000, "正面普通说话结束"));
    }
    
    /**
     * An unknown name makes the map lookup return null, and deepCopyObject then throws
     * NullPointerException.
     */
    private MagicViewSVGAAnimationBean getAnimationCopy(String animationName) {
        return MagicViewSVGAAnimationBean.deepCopyObject(animationMap.get(animationName));
    }
    
    public List<MagicViewSVGAAnimationBean> getGreetingAnimations() {
        // A new list is built on each call, so callers may reorder or remove entries freely.
        List<MagicViewSVGAAnimationBean> animations = new LinkedList<>();
        animations.add(getAnimationCopy("qiqi_dazhaohu_1"));
        animations.add(getAnimationCopy("qiqi_dazhaohu_2"));
        animations.add(getAnimationCopy("qiqi_dazhaohu_3"));
        animations.add(getAnimationCopy("qiqi_pt_shuohua_1"));
        return animations;
    }
    
    public MagicViewSVGAAnimationBean getTalkLoopAnimation() {
        return getAnimationCopy("qiqi_pt_shuohua_2");
    }
    
    public MagicViewSVGAAnimationBean getTalkEndAnimation() {
        return getAnimationCopy("qiqi_pt_shuohua_3");
    }
}
