/*
 * Checks Particle's fade over its path and ParticleSystem's start and stop under Robolectric. The
 * particle's private paint is read by reflection to get its alpha.
 */
package com.jalnoren.plugin.rest.view.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import com.jalnoren.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ParticleTest {

    private static int alpha(Particle particle) throws Exception {
        // Renaming Particle's paint field makes this throw NoSuchFieldException.
        Field paint = Particle.class.getDeclaredField("paint");
        paint.setAccessible(true);
        return ((Paint) paint.get(particle)).getAlpha();
    }

    @Test
    public void alphaRampsUpHoldsAndRampsDownThenThePathRestarts() throws Exception {
        Particle particle = new Particle(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 100, 100, 1f, 1f);
        particle.speed = 0.098f;
        assertFalse(particle.update());
        assertEquals((int) (0.1f * 3 * 255), alpha(particle), 1);
        particle.speed = 0.5f;
        particle.update();
        assertEquals(0x99, alpha(particle));
        particle.speed = 0.898f;
        particle.update();
        assertEquals((int) (0.1f * 3 * 255), alpha(particle), 1);
        particle.speed = 0.999f;
        assertTrue(particle.update());
        assertTrue(particle.speed < 1);
    }

    @Test
    public void stopActsOnceAndRemovesTheField() throws Exception {
        FrameLayout parent = new FrameLayout(App.get());
        ParticleSystem system = new ParticleSystem(App.get(), parent,
                new BitmapDrawable(App.get().getResources(), Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)));
        // The particle size matches the 20x10 drawable.
        system.setMaxSize(100, 100).setParticleSize(20, 10).start();
        assertEquals(1, parent.getChildCount());
        system.stop();
        assertEquals(0, parent.getChildCount());
        system.stop();
        assertEquals(0, parent.getChildCount());
        // Started again, the field comes back.
        system.start();
        assertEquals(1, parent.getChildCount());
        system.stop();
    }
}
