/*
 * Draws the three-bar menu icon, which morphs into a back arrow as mProgress goes from 0 to 1. The
 * constructor reads colour, thickness, gap, sizes and flags from the theme's drawerArrowStyle. The
 * setters change paint or geometry and invalidate only when a value really changes. draw derives
 * every length, angle and offset with lerp from mProgress and builds one Path of three separate
 * strokes centred on the origin. It then translates the canvas to the icon's centre and rotates it
 * by the spin and mirror settings. mPath and mPaint are reused by every draw, so the path is
 * rewound at the start of each frame.
 */
package android.support.v7.graphics.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.appcompat.R;
import android.view.View;

public class DrawerArrowDrawable extends Drawable {
   /**
    * 45 degrees in radians, the angle of the arrowhead strokes.
    */
   private static final float ARROW_HEAD_ANGLE = (float)Math.toRadians(45.0D);
   private float mArrowHeadLength;
   private float mArrowShaftLength;
   private boolean mSpin;
   private float mBarLength;
   /**
    * Written only by setBarThickness, so it always follows the current stroke width.
    */
   private float mMaxCutForBarSize;
   private float mBarGap;
   /**
    * The morph amount: 0 shows the three bars and 1 the arrow.
    */
   private float mProgress;
   /**
    * Set once from the theme; nothing shown here changes it.
    */
   private final int mSize;
   private final Paint mPaint = new Paint();
   private final Path mPath = new Path();
   private boolean mVerticalMirror = false;
   /**
    * Selects the mirroring rule used in draw. The value 2 falls to the default case, which mirrors
    * only in right-to-left layouts, and nothing shown here changes it.
    */
   private int mDirection = 2;

   public DrawerArrowDrawable(Context context) {
      this.mPaint.setStyle(Paint.Style.STROKE);
      this.mPaint.setStrokeJoin(Paint.Join.MITER);
      this.mPaint.setStrokeCap(Paint.Cap.BUTT);
      this.mPaint.setAntiAlias(true);
      // Reads from the drawerArrowStyle theme attribute, with the base AppCompat style as the
      // default; any missing attribute takes the zero or true default given in the reads below.
      TypedArray attrs = context.getTheme().obtainStyledAttributes(null, R.styleable.DrawerArrowToggle, R.attr.drawerArrowStyle, R.style.Base_Widget_AppCompat_DrawerArrowToggle);
      this.setColor(attrs.getColor(R.styleable.DrawerArrowToggle_color, 0));
      this.setBarThickness(attrs.getDimension(R.styleable.DrawerArrowToggle_thickness, 0.0F));
      this.setSpinEnabled(attrs.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
      // The gap is rounded to whole pixels, so the bars stay on pixel boundaries.
      this.setGapSize(Math.round(attrs.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0.0F)));
      // Used as both intrinsic width and height.
      this.mSize = attrs.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
      // Bar and head lengths are rounded to whole pixels; the shaft length is not.
      this.mBarLength = Math.round(attrs.getDimension(R.styleable.DrawerArrowToggle_barLength, 0.0F));
      this.mArrowHeadLength = Math.round(attrs.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0.0F));
      this.mArrowShaftLength = attrs.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0.0F);
      // The TypedArray is recycled only after the last read from it.
      attrs.recycle();
   }

   public void setColor(int color) {
      // Comparing first avoids an invalidation, and so a redraw, when nothing changes; the other
      // setters do the same.
      if(color != this.mPaint.getColor()) {
         this.mPaint.setColor(color);
         this.invalidateSelf();
      }

   }

   public void setBarThickness(float thickness) {
      if(this.mPaint.getStrokeWidth() != thickness) {
         this.mPaint.setStrokeWidth(thickness);
         // Half the stroke width times cos 45°. For example, thickness 4 gives 2 × 0.707 ≈ 1.41.
         // It insets the shaft ends and brings the outer bars together at the tip.
         this.mMaxCutForBarSize = (float)(thickness / 2.0F * Math.cos(ARROW_HEAD_ANGLE));
         this.invalidateSelf();
      }

   }

   public void setGapSize(float gap) {
      if(gap != this.mBarGap) {
         this.mBarGap = gap;
         this.invalidateSelf();
      }

   }

   public void setSpinEnabled(boolean spin) {
      if(this.mSpin != spin) {
         this.mSpin = spin;
         this.invalidateSelf();
      }

   }

   public void setVerticalMirror(boolean flip) {
      if(this.mVerticalMirror != flip) {
         this.mVerticalMirror = flip;
         this.invalidateSelf();
      }

   }

   @Override
   public void draw(Canvas canvas) {
      Rect bounds = this.getBounds();
      // whether the arrow is mirrored, from the direction setting and the layout direction
      boolean mirror;
      // mDirection 0 never mirrors and 1 always does. 3 mirrors in a left-to-right layout, and any
      // other mDirection in a right-to-left one.
      switch(this.mDirection) {
      case 0:
         mirror = false;
         break;
      case 1:
         mirror = true;
         break;
      case 3:
         mirror = DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_LTR;
         break;
      default:
         mirror = DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
      }

      // The head diagonal is mArrowHeadLength·√2. For example, 8 gives about 11.31.
      float headDiagonal = (float)Math.sqrt(this.mArrowHeadLength * this.mArrowHeadLength * 2.0F);
      // At progress 0 every stroke has bar length mBarLength; at 1 they take the arrow lengths.
      float headLength = lerp(this.mBarLength, headDiagonal, this.mProgress);
      float shaftLength = lerp(this.mBarLength, this.mArrowShaftLength, this.mProgress);
      // Rounded so the shaft ends land on whole pixels. At progress 1 with thickness 4, this gives
      // round(1.41) = 1.
      float shaftInset = Math.round(lerp(0.0F, this.mMaxCutForBarSize, this.mProgress));
      // The head strokes open from flat at progress 0 to 45° at progress 1.
      float headAngle = lerp(0.0F, ARROW_HEAD_ANGLE, this.mProgress);
      // Without mirroring, the path rotates from -180 to 0; with mirroring, from 0 to 180. At
      // progress 0.5, this gives -90 or 90.
      float rotationStart = mirror ? 0.0F : -180.0F;
      float rotationEnd = mirror ? 180.0F : 0.0F;

      // The path turns through 180° as progress goes from 0 to 1, in a direction set by mirror.
      float rotation = lerp(rotationStart, rotationEnd, this.mProgress);
      // The head stroke split into a rounded horizontal and vertical run. At progress 1 with head
      // length 8, each run is round(11.31 × 0.707) = 8.
      float headWidth = Math.round(headLength * Math.cos(headAngle));
      float headHeight = Math.round(headLength * Math.sin(headAngle));
      // rewind clears the previous frame's segments while keeping the path's storage for reuse.
      this.mPath.rewind();
      // Goes from the bar spacing (gap plus stroke) at progress 0 to -mMaxCutForBarSize at 1,
      // where the outer strokes meet the shaft tip.
      float barY = lerp(this.mBarGap + this.mPaint.getStrokeWidth(), -this.mMaxCutForBarSize, this.mProgress);
      // The shaft is centred on x = 0, so the canvas rotation later turns the icon about its
      // middle.
      float startX = -shaftLength / 2.0F;
      this.mPath.moveTo(startX + shaftInset, 0.0F);
      this.mPath.rLineTo(shaftLength - shaftInset * 2.0F, 0.0F);
      // The upper and lower strokes start at the shaft's left end, mirrored about y = 0. At
      // progress 0, headHeight is 0, so they are plain horizontal bars.
      this.mPath.moveTo(startX, barY);
      this.mPath.rLineTo(headWidth, headHeight);
      this.mPath.moveTo(startX, -barY);
      this.mPath.rLineTo(headWidth, -headHeight);
      this.mPath.close();
      // save and restore stop the translate and rotate from affecting later drawing on the same
      // canvas.
      canvas.save();
      float strokeWidth = this.mPaint.getStrokeWidth();
      // Integer division snaps the top offset to an even pixel count. For example, height 24,
      // stroke 2 and gap 3 give (24-6-6)/4*2 = 6, plus 3 + 3, so centerY is 12.
      float centerY = (float)((int)(bounds.height() - 3.0F * strokeWidth - this.mBarGap * 2.0F) / 4 * 2 + (strokeWidth * 1.5D + this.mBarGap));
      canvas.translate(bounds.centerX(), centerY);
      if(this.mSpin) {
         // Spin direction reverses when exactly one of mirror and mVerticalMirror is set.
         canvas.rotate((mirror ^ this.mVerticalMirror ? -1 : 1) * rotation);
      } else if(mirror) {
         // Without spinning, a mirrored icon is just turned half a circle.
         canvas.rotate(180.0F);
      }

      canvas.drawPath(this.mPath, this.mPaint);
      canvas.restore();
   }

   @Override
   public void setAlpha(int alpha) {
      // Alpha is stored in the paint's colour, so a later setColor replaces it.
      if(alpha != this.mPaint.getAlpha()) {
         this.mPaint.setAlpha(alpha);
         this.invalidateSelf();
      }

   }

   @Override
   public void setColorFilter(ColorFilter filter) {
      // Always invalidates, because filters are not compared.
      this.mPaint.setColorFilter(filter);
      this.invalidateSelf();
   }

   @Override
   public int getIntrinsicHeight() {
      // Width and height both use the one square size read from the theme.
      return this.mSize;
   }

   @Override
   public int getIntrinsicWidth() {
      return this.mSize;
   }

   @Override
   public int getOpacity() {
      // Only the strokes are painted.
      return PixelFormat.TRANSLUCENT;
   }

   /**
    * Expected to be in 0..1. Values outside that range extrapolate every interpolated length and
    * angle.
    */
   public void setProgress(float progress) {
      if(this.mProgress != progress) {
         this.mProgress = progress;
         this.invalidateSelf();
      }

   }

   /**
    * Linear interpolation. For example, lerp(0, 180, 0.5) gives 90.
    */
   private static float lerp(float from, float to, float fraction) {
      return (to - from) * fraction + from;
   }
}
