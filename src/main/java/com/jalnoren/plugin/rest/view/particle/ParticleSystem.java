package com.jalnoren.plugin.rest.view.particle;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ParticleSystem implements Runnable {
//创建6个粒子

    private List<Particle> particles = new ArrayList<Particle>();
    private ParticleField drawingView;

    private ViewGroup parentView;
    private Thread thread;
    private volatile boolean running = true;

    private BitmapDrawable drawable;

    private int maxWidth,maxHeight;
    private int mMaxParticleWidth = 0;
    private int mMinParticleWidth = 0;


    public ParticleSystem(Context context,ViewGroup parentView,BitmapDrawable drawable){
        this.drawable = drawable;
        this.parentView = parentView;
        drawingView = new ParticleField(context);
        this.parentView.addView(drawingView);
    }


    public ParticleSystem setMaxSize(int maxWidth,int maxHeight){
        this.maxWidth=maxWidth;
        this.maxHeight=maxHeight;
        return this;
    }
    public ParticleSystem setParticleSize(int maxWidth,int minWidth){
        this.mMaxParticleWidth=maxWidth;
        this.mMinParticleWidth=minWidth;
        return this;
    }




    public void start(){
        // After stop() the field is gone; a new start brings it back and lets run loop again.
        if(drawingView == null){
            drawingView = new ParticleField(parentView.getContext());
            parentView.addView(drawingView);
        }
        running = true;

        // Scales turn pixel widths into factors of the bitmap width: a 100px bitmap with sizes 60
        // and 30 gives 0.6 and 0.3. Left at 0, particles have zero size.
        float maxScale = (float)mMaxParticleWidth / drawable.getBitmap().getWidth();
        float minScale = (float)mMinParticleWidth / drawable.getBitmap().getWidth();


        // Six particles, all sharing one bitmap.
        for(int i=0; i < 6; i++){

            Particle p = new Particle(drawable.getBitmap(),maxWidth,maxHeight,maxScale,minScale);
            particles.add(p);
        }

        drawingView.setParticles(particles);

        thread =new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        // This run's field, kept so that stop() nulling drawingView mid-loop does no harm.
        ParticleField view = drawingView;
        try{

            while(running){

                long start = System.currentTimeMillis();
                // Updated under the lock that onDraw holds, so a frame never sees half an update.
                synchronized(particles){
                    for (int i = 0; i < particles.size(); i++) {
                        particles.get(i).update();
                    }
                }

                view.postInvalidate();

                long elapsed = System.currentTimeMillis()-start;

                // Paces frames to about 30 ms: an update taking 8 ms sleeps 22; slower ones do not
                // sleep. An interrupt ends the loop.
                if(elapsed<30){
                    try {
                        Thread.sleep(30-elapsed);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Removes a view, so this must run on the thread that owns parentView's hierarchy.
     */
    private void detach(){
        parentView.removeView(drawingView);
        drawingView = null;
        parentView.postInvalidate();
        synchronized(particles){
            particles.clear();
        }
    }

    public void stop(){


        // Only the first call after start acts, since thread is cleared here; running=false lets
        // run exit at its next check, and the interrupt ends its sleep, so a new start can't revive it.
        if(thread!=null){
            running = false ;
            thread.interrupt();
            thread = null;
            detach();
        }
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ParticleSystem{");
        sb.append("particles=").append(particles);
        sb.append(", drawingView=").append(drawingView);
        sb.append(", parentView=").append(parentView);
        sb.append(", thread=").append(thread);
        sb.append(", running=").append(running);
        sb.append(", drawable=").append(drawable);
        sb.append(", maxWidth=").append(maxWidth);
        sb.append(", maxHeight=").append(maxHeight);
        sb.append(", mMaxParticleWidth=").append(mMaxParticleWidth);
        sb.append(", mMinParticleWidth=").append(mMinParticleWidth);
        sb.append('}');
        return sb.toString();
    }
}
