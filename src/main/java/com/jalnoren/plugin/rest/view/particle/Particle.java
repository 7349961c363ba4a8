/*
 * Moves a sprite in a straight line from a random start to a random target inside a maxWidth by
 * maxHeight area, at a random scale between minScale and maxScale. reset picks these values; each
 * update advances progress, repositions destRect and fades alpha in and out, re-randomizing when
 * progress reaches 1; draw blits the bitmap into destRect.
 */
package com.jalnoren.plugin.rest.view.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

public class Particle {

    protected Bitmap image;
    private Paint paint ;
    private int alpha =0;
    Rect srcRect,destRect;
    int maxWidth,maxHeight;
    int height,width;
    float x,y,speed,toX,toY;
    float maxScale,minScale;
    Random random = new Random();

    public Particle(Bitmap bitmap,int maxWidth ,int maxHeight ,float maxScale, float minScale){
        this.image=bitmap;
        paint=new Paint();
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxScale =maxScale;
        this.minScale=minScale;
        srcRect =new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
        destRect = new Rect(0,0,0,0);
        reset();
    }

    /**
     * 重置参数.
     */
    public void reset(){

        paint.setAlpha(0);
        // speed is progress along the path in [0,1); starting at a random value puts the particles
        // at different phases.
        speed = random.nextFloat();
        float scale = minScale+(maxScale-minScale)*random.nextFloat();

        this.width = (int)(image.getWidth()*scale);
        this.height = (int)(image.getHeight()*scale);

        // nextInt needs a positive bound, so the scaled width and height must stay below maxWidth
        // and maxHeight; for example, a 100px image at scale 0.5 in a 300px area gives toX from 0
        // to 249.
        toX = random.nextInt(maxWidth-width);
        toY = random.nextInt(maxHeight-height);

        x = random.nextInt(maxWidth-width);
        y = random.nextInt(maxHeight-height);
        destRect.left =(int)x;
        destRect.top=(int)y;
        destRect.right=(int)(x+width);
        destRect.bottom=(int)(y+height);
    }
    public boolean update(){


        speed += 0.002;
        // The start x,y stay fixed, so the position is a linear interpolation; at speed 0.5 the
        // particle is halfway to the target.
        int rectX =(int)(x+(this.toX-x)*speed);
        int rectY =(int)(y+(this.toY-y)*speed);
        int rectRight=rectX+width;
        int rectBottom = rectY+height;

        this.destRect.set(rectX,rectY,rectRight,rectBottom);

        // Alpha ramps up as speed times 765 until 0.2, holds at 0x99 (153), then ramps down; both
        // ramps meet 153 at 0.2 and 0.8.
        if(speed<=0.2){
            paint.setAlpha((int)(speed*3*255));
        }else if(speed>=0.8){
            paint.setAlpha((int)((1-speed)*3*255));
        }else{
            paint.setAlpha(0x99);
        }

        boolean restarted = false ;

        if(speed>=1){
            speed =0;
            reset();
            restarted =true;
        }

        return restarted;
    }


    public void draw(Canvas canvas){
        canvas.drawBitmap(this.image, this.srcRect , this.destRect , this.paint);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Particle{");
        sb.append("image=").append(image);
        sb.append(", paint=").append(paint);
        sb.append(", alpha=").append(alpha);
        sb.append(", srcRect=").append(srcRect);
        sb.append(", destRect=").append(destRect);
        sb.append(", maxWidth=").append(maxWidth);
        sb.append(", maxHeight=").append(maxHeight);
        sb.append(", height=").append(height);
        sb.append(", width=").append(width);
        sb.append(", x=").append(x);
        sb.append(", y=").append(y);
        sb.append(", speed=").append(speed);
        sb.append(", toX=").append(toX);
        sb.append(", toY=").append(toY);
        sb.append(", random=").append(random);
        sb.append('}');
        return sb.toString();
    }
}
