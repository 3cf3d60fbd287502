package android.support.v7.e.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class b extends Drawable {
   /**
    * 45 degrees in radians, the angle of the arrowhead strokes.
    */
   private static final float b = (float)Math.toRadians(45.0D);
   private float c;
   private float e;
   private boolean g;
   private float d;
   private float l;
   private float f;
   private float k;
   private final int i_2;
   private final Paint a_3 = new Paint();
   private final Path h = new Path();
   private boolean j_2 = false;
   private int m = 2;

   public b(Context context) {
      this.a_3.setStyle(Paint.Style.STROKE);
      this.a_3.setStrokeJoin(Paint.Join.MITER);
      this.a_3.setStrokeCap(Paint.Cap.BUTT);
      this.a_3.setAntiAlias(true);
      TypedArray attrs = context.getTheme().obtainStyledAttributes(null, android.support.v7.b.a.j.DrawerArrowToggle, android.support.v7.b.a.a_2.drawerArrowStyle, android.support.v7.b.a.i.Base_Widget_AppCompat_DrawerArrowToggle);
      this.a(attrs.getColor(android.support.v7.b.a.j.DrawerArrowToggle_color, 0));
      this.a(attrs.getDimension(android.support.v7.b.a.j.DrawerArrowToggle_thickness, 0.0F));
      this.a(attrs.getBoolean(android.support.v7.b.a.j.DrawerArrowToggle_spinBars, true));
      // The gap is rounded to whole pixels, so the bars stay on pixel boundaries.
      this.b((float)Math.round(attrs.getDimension(android.support.v7.b.a.j.DrawerArrowToggle_gapBetweenBars, 0.0F)));
      // Used as both intrinsic width and height.
      this.i_2 = attrs.getDimensionPixelSize(android.support.v7.b.a.j.DrawerArrowToggle_drawableSize, 0);
      this.d = (float)Math.round(attrs.getDimension(android.support.v7.b.a.j.DrawerArrowToggle_barLength, 0.0F));
      this.c = (float)Math.round(attrs.getDimension(android.support.v7.b.a.j.DrawerArrowToggle_arrowHeadLength, 0.0F));
      this.e = attrs.getDimension(android.support.v7.b.a.j.DrawerArrowToggle_arrowShaftLength, 0.0F);
      attrs.recycle();
   }

   public void a(int color) {
      if(color != this.a_3.getColor()) {
         this.a_3.setColor(color);
         this.invalidateSelf();
      }

   }

   public void a(float thickness) {
      if(this.a_3.getStrokeWidth() != thickness) {
         this.a_3.setStrokeWidth(thickness);
         // Half the stroke width times cos 45°. For example, thickness 4 gives 2 × 0.707 ≈ 1.41.
         // It insets the shaft ends and brings the outer bars together at the tip.
         this.l = (float)((double)(thickness / 2.0F) * Math.cos((double)b));
         this.invalidateSelf();
      }

   }

   public void b(float gap) {
      if(gap != this.f) {
         this.f = gap;
         this.invalidateSelf();
      }

   }

   public void a(boolean spin) {
      if(this.g != spin) {
         this.g = spin;
         this.invalidateSelf();
      }

   }

   public void b(boolean flip) {
      if(this.j_2 != flip) {
         this.j_2 = flip;
         this.invalidateSelf();
      }

   }

   @Override
   public void draw(Canvas canvas) {
      Rect bounds = this.getBounds();
      // whether the arrow is mirrored, from the direction setting and the layout direction
      boolean mirror;
      // m 0 never mirrors and m 1 always does. m 3 mirrors when g returns 0, and any other m
      // mirrors when g returns 1.
      switch(this.m) {
      case 0:
         mirror = false;
         break;
      case 1:
         mirror = true;
         break;
      case 3:
         if(android.support.v4.d.a.a.g(this) == 0) {
            mirror = true;
         } else {
            mirror = false;
         }
         break;
      default:
         if(android.support.v4.d.a.a.g(this) == 1) {
            mirror = true;
         } else {
            mirror = false;
         }
      }

      // The head diagonal is c·√2. For example, c = 8 gives about 11.31.
      float headDiagonal = (float)Math.sqrt((double)(this.c * this.c * 2.0F));
      // k is the progress. At 0 every stroke has bar length d; at 1 they take the arrow lengths.
      float headLength = a(this.d, headDiagonal, this.k);
      float shaftLength = a(this.d, this.e, this.k);
      float shaftInset = (float)Math.round(a(0.0F, this.l, this.k));
      float headAngle = a(0.0F, b, this.k);
      float rotationStart;
      if(mirror) {
         rotationStart = 0.0F;
      } else {
         rotationStart = -180.0F;
      }

      float rotationEnd;
      if(mirror) {
         rotationEnd = 180.0F;
      } else {
         rotationEnd = 0.0F;
      }

      // The path turns through 180° as progress goes from 0 to 1, in a direction set by mirror.
      float rotation = a(rotationStart, rotationEnd, this.k);
      float headWidth = (float)Math.round((double)headLength * Math.cos((double)headAngle));
      float headHeight = (float)Math.round((double)headLength * Math.sin((double)headAngle));
      this.h.rewind();
      // Goes from the bar spacing (gap plus stroke) at k = 0 to -l at k = 1, where the outer
      // strokes meet the shaft tip.
      float barY = a(this.f + this.a_3.getStrokeWidth(), -this.l, this.k);
      float startX = -shaftLength / 2.0F;
      this.h.moveTo(startX + shaftInset, 0.0F);
      this.h.rLineTo(shaftLength - shaftInset * 2.0F, 0.0F);
      this.h.moveTo(startX, barY);
      this.h.rLineTo(headWidth, headHeight);
      this.h.moveTo(startX, -barY);
      this.h.rLineTo(headWidth, -headHeight);
      this.h.close();
      canvas.save();
      float strokeWidth = this.a_3.getStrokeWidth();
      // Integer division snaps the top offset to an even pixel count. For example, height 24,
      // stroke 2 and gap 3 give (24-6-6)/4*2 = 6, plus 3 + 3, so centerY is 12.
      float centerY = (float)((double)((float)((int)((float)bounds.height() - 3.0F * strokeWidth - this.f * 2.0F) / 4 * 2)) + ((double)strokeWidth * 1.5D + (double)this.f));
      canvas.translate((float)bounds.centerX(), centerY);
      if(this.g) {
         // Spin direction reverses when exactly one of mirror and j_2 is set.
         canvas.rotate((float)(mirror ^ this.j_2 ? -1 : 1) * rotation);
      } else if(mirror) {
         // Without spinning, a mirrored icon is just turned half a circle.
         canvas.rotate(180.0F);
      }

      canvas.drawPath(this.h, this.a_3);
      canvas.restore();
   }

   @Override
   public void setAlpha(int alpha) {
      if(alpha != this.a_3.getAlpha()) {
         this.a_3.setAlpha(alpha);
         this.invalidateSelf();
      }

   }

   @Override
   public void setColorFilter(ColorFilter filter) {
      this.a_3.setColorFilter(filter);
      this.invalidateSelf();
   }

   @Override
   public int getIntrinsicHeight() {
      return this.i_2;
   }

   @Override
   public int getIntrinsicWidth() {
      return this.i_2;
   }

   @Override
   public int getOpacity() {
      // -3 is PixelFormat.TRANSLUCENT, because only the strokes are painted.
      return -3;
   }

   /**
    * Expected to be in 0..1. Values outside that range extrapolate every interpolated length and
    * angle.
    */
   public void c(float progress) {
      if(this.k != progress) {
         this.k = progress;
         this.invalidateSelf();
      }

   }

   /**
    * Linear interpolation. For example, a(0, 180, 0.5) gives 90.
    */
   private static float a(float from, float to, float fraction) {
      return (to - from) * fraction + from;
   }
}
