/*
 * A View that draws a particle list it is handed; setParticles stores the list and requests a
 * redraw from any thread.
 */
package com.jalnoren.plugin.rest.view.particle;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class ParticleField extends View {

    private List<Particle> particles;

    public ParticleField(Context context) {
        super(context);

    }

    public ParticleField(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ParticleField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setParticles(List<Particle> particles){
        this.particles=particles;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(particles != null){
            // Locks on the list object itself, so drawing waits for any other code that updates or
            // clears the list under the same lock.
            synchronized(particles){
                for(int i=0;i<particles.size();i++){
                    particles.get(i).draw(canvas);
                }
            }
        }
    }
}
