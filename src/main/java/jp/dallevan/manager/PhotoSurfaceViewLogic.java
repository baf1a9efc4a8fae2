/*
 * Composes one to three photos into a single view-sized bitmap according to a numbered layout
 * pattern, and answers geometry questions about the same layouts. bondSlantingBitmap drives the
 * rendering: calculateDstRect gives each photo's target rectangle, calculateSrcRect center-crops
 * each photo to that rectangle's aspect ratio, calculateTetragonPathList gives the quadrilateral
 * each slanted photo is cut to, and calculateDividerLines gives the white separator strokes drawn
 * last. Pattern codes are shared by every method: 1 to 4 for two photos and 1 to 10 for three,
 * where two-photo 3 and 4 and three-photo 7 to 10 are slanted, and one photo fills the view
 * whatever the pattern. getLayoutType and getPosition translate between pattern codes and
 * positions in a layout list, and the getPhotoNo overloads map a touch point to a photo index
 * using the same rectangles.
 */
package jp.dallevan.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import jp.dallevan.constant.PostThumbnailSizeConst;
import jp.dallevan.utils.BitmapUtil;

/**
 * Class to generate a single image from multiple photos
 *
 */
public class PhotoSurfaceViewLogic {
    private static final String TAG = PhotoSurfaceViewLogic.class.getSimpleName();

    /**
     * Method to bond the list <Bitmap>
     *
     * @param photoList Photo list
     * @param pattern Layout pattern
     * @param screenWidth View size
     * @param screenHeight View size
     * @param bmSrcList List storing the range of source image
     * @return Image that photos are bonded
     */
    public static Bitmap bondSlantingBitmap(List<Bitmap> photoList, int pattern, float screenWidth, float screenHeight, List<RectF> bmSrcList) {
        // The result is the view size truncated to whole pixels; it stays blank when the pattern
        // is unknown for the photo count, because the size check below then skips all drawing.
        Bitmap bondBitmap = Bitmap.createBitmap((int) screenWidth, (int) screenHeight, Bitmap.Config.ARGB_8888);
        Canvas tmpCanvas = new Canvas(bondBitmap);
        // One Paint serves both passes: its defaults are used for the photo draws, and it is
        // switched to white anti-aliased strokes only after every photo is drawn, so that order
        // must hold.
        Paint mPaint = new Paint();
        //Specify the line width in the size of device. height size is omitted because width size was used as reference for all.
        float lineWidth = (screenWidth / PostThumbnailSizeConst.POST_THUMBNAIL_WIDTH) * PostThumbnailSizeConst.POST_THUMBNAIL_DIVIDER_SIZE;

        // Integer copies of the source crops, one per photo, filled in once the RectF list is
        // settled.
        List<Rect> bmSrcRectList = new ArrayList<>();

        //Easy way to obtain the range of source image and bond.
        List<RectF> bmDstRectList = calculateDstRect(photoList.size(), pattern, screenWidth, screenHeight);
        // Three paths come back even for two photos or straight patterns; only the slanted branch
        // below reads them, by photo index.
        List<Path> tetragonPathList = calculateTetragonPathList(photoList.size(), pattern, bmDstRectList);
        // For more than three photos, or a pattern unknown for the count, calculateDstRect returns
        // a list of another size and the blank bitmap is returned; with an empty photo list the
        // check passes but every loop is empty.
        if (bmDstRectList.size() == photoList.size()) {
            // With no caller-supplied crops each photo is center-cropped to its target rect; the
            // new list replaces only the local reference, so the caller's argument is not filled.
            // A supplied list is read by photo index and so needs at least one entry per photo.
            if (bmSrcList == null || bmSrcList.size() == 0) {
                bmSrcList = new ArrayList<>();
                for (int i = 0; i < photoList.size(); i++) {
                    bmSrcList.add(calculateSrcRect(bmDstRectList.get(i), photoList.get(i).getWidth(), photoList.get(i).getHeight()));
                    bmSrcRectList.add(new Rect());
                }
            } else {
                // Caller-supplied crops are kept as given, so only the empty Rect holders are made
                // here.
                for (int i = 0; i < photoList.size(); i++) {
                    bmSrcRectList.add(new Rect());
                }
            }

            //Convert form RectF to Rect because Rect is used when bond with canvas.drawBitmap().
            for (int i = 0; i < bmDstRectList.size(); i++) {
                // The casts truncate toward zero, so a float crop edge of 250.7 becomes 250 and
                // the sampled area can be up to a pixel off the float crop.
                bmSrcRectList.get(i).set((int) bmSrcList.get(i).left, (int) bmSrcList.get(i).top, (int) bmSrcList.get(i).right, (int) bmSrcList.get(i).bottom);
            }

            // Straight layouts: one photo with any pattern, two-photo patterns 1 and 2,
            // three-photo patterns 1 to 6. Each crop is scaled into its rect without clipping,
            // since these rects do not overlap.
            if (photoList.size() == 1 ||
                    (photoList.size() == 2 && pattern > 0 && pattern < 3) ||
                    (photoList.size() == 3 && pattern > 0 && pattern < 7)) {
                for (int i = 0; i < photoList.size(); i++) {
                    tmpCanvas.drawBitmap(photoList.get(i), bmSrcRectList.get(i), bmDstRectList.get(i), mPaint);
                }
            } else if ((photoList.size() == 2 && pattern > 2 && pattern < 5) ||
                    (photoList.size() == 3 && pattern > 6 && pattern < 11)) {
                //Diagonal bond of photo
                for (int i = 0; i < photoList.size(); i++) {
                    // Slanted layouts, two-photo 3 and 4 and three-photo 7 to 10, use rects that
                    // overlap their neighbours; BitmapUtil.getSlantingBitmap receives the photo,
                    // its rect, its crop and the path in that rect's local frame, and the returned
                    // bitmap is stretched over the whole destination rect.
                    Bitmap slantingBitmap = BitmapUtil.getSlantingBitmap(photoList.get(i), bmDstRectList.get(i), bmSrcRectList.get(i), tetragonPathList.get(i));
                    tmpCanvas.drawBitmap(slantingBitmap, new Rect(0, 0, slantingBitmap.getWidth(), slantingBitmap.getHeight()), bmDstRectList.get(i), mPaint);
                    if (slantingBitmap != null) {
                        // Once drawn into the result bitmap the temporary bitmap is no longer
                        // needed, so its memory is released inside the loop rather than after all
                        // photos.
                        slantingBitmap.recycle();
                    }
                }
            }

            // Dividers go on last so they lie over the seams and the overlapping edges of the
            // photos.
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(lineWidth);
            // drawLines reads four floats per segment; for one photo the array is empty and no
            // line is drawn.
            tmpCanvas.drawLines(calculateDividerLines(photoList.size(), pattern, screenWidth, screenHeight), mPaint);
        }
        // The bitmap is returned whether or not anything was drawn, and the caller takes ownership
        // of it.
        return bondBitmap;
    }

    /**
     * Method to return the range of drawing destination image by layout pattern
     *
     * @param photoNum Number of photos
     * @param pattern Layout pattern
     * @param screenWidth screen width
     * @param screenHeight screen height
     * @return The range of drawing(movement) destination image
     */
    public static List<RectF> calculateDstRect(int photoNum, int pattern, float screenWidth, float screenHeight) {
        // Rects are in view coordinates and index i is the target of photo i. A pattern unknown
        // for the count, or a count other than 1 to 3, gives an empty list, which callers detect
        // by its size.
        List<RectF> bmDstRectList = new ArrayList<>();
        // One photo fills the view whatever the pattern.
        if (photoNum == 1) {
            bmDstRectList.add(new RectF(0, 0, screenWidth, screenHeight));
        } else if (photoNum == 2) {
            // w and h scale a slope constant given in thumbnail units to this view; slanted rects
            // reach w (or h) past the middle on each side, so neighbours overlap by 2w (or 2h).
            // For example, on a 600-wide view with w of 30, pattern 3 gives photo 0 the span 0 to
            // 330 and photo 1 the span 270 to 600.
            float w = (screenWidth / PostThumbnailSizeConst.POST_THUMBNAIL_WIDTH) * PostThumbnailSizeConst.POST_THUMBNAIL_SLOPE_TWO_PHOTO;
            float h = (screenHeight / PostThumbnailSizeConst.POST_THUMBNAIL_HEIGHT) * PostThumbnailSizeConst.POST_THUMBNAIL_SLOPE_TWO_PHOTO;
            switch (pattern) {
                case 1:
                    // Pattern 1 halves the width and pattern 2 the height, with no overlap.
                    bmDstRectList.add(new RectF(0, 0, screenWidth / 2, screenHeight));
                    bmDstRectList.add(new RectF(screenWidth / 2, 0, screenWidth, screenHeight));
                    break;
                case 2:
                    bmDstRectList.add(new RectF(0, 0, screenWidth, screenHeight / 2));
                    bmDstRectList.add(new RectF(0, screenHeight / 2, screenWidth, screenHeight));
                    break;
                case 3:
                    bmDstRectList.add(new RectF(0, 0, screenWidth / 2 + w, screenHeight));
                    bmDstRectList.add(new RectF(screenWidth / 2 - w, 0, screenWidth, screenHeight));
                    break;
                case 4:
                    bmDstRectList.add(new RectF(0, 0, screenWidth, screenHeight / 2 + h));
                    bmDstRectList.add(new RectF(0, screenHeight / 2 - h, screenWidth, screenHeight));
                    break;
            }
        } else if (photoNum == 3) {
            // The w64 and h64 pair serves the band layouts 7 and 8, and the w40 and h40 pair the
            // three-way slanted splits 9 and 10.
            float w64 = (screenWidth / PostThumbnailSizeConst.POST_THUMBNAIL_WIDTH) * PostThumbnailSizeConst.POST_THUMBNAIL_SLOPE_THREE_PHOTO1;
            float h64 = (screenHeight / PostThumbnailSizeConst.POST_THUMBNAIL_HEIGHT) * PostThumbnailSizeConst.POST_THUMBNAIL_SLOPE_THREE_PHOTO1;
            float w40 = (screenWidth / PostThumbnailSizeConst.POST_THUMBNAIL_WIDTH) * PostThumbnailSizeConst.POST_THUMBNAIL_SLOPE_THREE_PHOTO2;
            float h40 = (screenHeight / PostThumbnailSizeConst.POST_THUMBNAIL_HEIGHT) * PostThumbnailSizeConst.POST_THUMBNAIL_SLOPE_THREE_PHOTO2;

            switch (pattern) {
                case 1:
                    // Patterns 1 to 4 give photo 0 a full half and split the opposite half between
                    // photos 1 and 2: photo 0 is on the left for 1, on the right for 2, on top for
                    // 3 and at the bottom for 4.
                    bmDstRectList.add(new RectF(0, 0, screenWidth / 2, screenHeight));
                    bmDstRectList.add(new RectF(screenWidth / 2, 0, screenWidth, screenHeight / 2));
                    bmDstRectList.add(new RectF(screenWidth / 2, screenHeight / 2, screenWidth, screenHeight));
                    break;
                case 2:
                    bmDstRectList.add(new RectF(screenWidth / 2, 0, screenWidth, screenHeight));
                    bmDstRectList.add(new RectF(0, 0, screenWidth / 2, screenHeight / 2));
                    bmDstRectList.add(new RectF(0, screenHeight / 2, screenWidth / 2, screenHeight));
                    break;
                case 3:
                    bmDstRectList.add(new RectF(0, 0, screenWidth, screenHeight / 2));
                    bmDstRectList.add(new RectF(0, screenHeight / 2, screenWidth / 2, screenHeight));
                    bmDstRectList.add(new RectF(screenWidth / 2, screenHeight / 2, screenWidth, screenHeight));
                    break;
                case 4:
                    bmDstRectList.add(new RectF(0, screenHeight / 2, screenWidth, screenHeight));
                    bmDstRectList.add(new RectF(0, 0, screenWidth / 2, screenHeight / 2));
                    bmDstRectList.add(new RectF(screenWidth / 2, 0, screenWidth, screenHeight / 2));
                    break;
                case 5:
                    // Patterns 5 and 6 are equal thirds, as columns and as rows.
                    bmDstRectList.add(new RectF(0, 0, screenWidth / 3, screenHeight));
                    bmDstRectList.add(new RectF(screenWidth / 3, 0, screenWidth / 3 * 2, screenHeight));
                    bmDstRectList.add(new RectF(screenWidth / 3 * 2, 0, screenWidth, screenHeight));
                    break;
                case 6:
                    bmDstRectList.add(new RectF(0, 0, screenWidth, screenHeight / 3));
                    bmDstRectList.add(new RectF(0, screenHeight / 3, screenWidth, screenHeight / 3 * 2));
                    bmDstRectList.add(new RectF(0, screenHeight / 3 * 2, screenWidth, screenHeight));
                    break;
                case 7:
                    // Pattern 7: photo 0 spans the full width down to h64 below the middle; photo
                    // 1's rect rises h64 above the middle and photo 2's reaches w64 left of the
                    // center line, so each rect bounds its slanted quadrilateral.
                    bmDstRectList.add(new RectF(0, 0, screenWidth, screenHeight / 2 + h64));
                    bmDstRectList.add(new RectF(0, screenHeight / 2 - h64, screenWidth / 2, screenHeight));
                    bmDstRectList.add(new RectF(screenWidth / 2 - w64, screenHeight / 2, screenWidth, screenHeight));
                    break;
                case 8:
                    // Pattern 8 mirrors 7 vertically: photo 0 is the bottom band from h64 above
                    // the middle, and photos 1 and 2 share the top.
                    bmDstRectList.add(new RectF(0, screenHeight / 2 - h64, screenWidth, screenHeight));
                    bmDstRectList.add(new RectF(0, 0, screenWidth / 2 + w64, screenHeight / 2));
                    bmDstRectList.add(new RectF(screenWidth / 2, 0, screenWidth, screenHeight / 2 + h64));
                    break;
                case 9:
                    // Patterns 9 and 10 widen each third by w40 (or h40) on its inner sides, so
                    // the middle rect overlaps both neighbours.
                    bmDstRectList.add(new RectF(0, 0, screenWidth / 3 + w40, screenHeight));
                    bmDstRectList.add(new RectF(screenWidth / 3 - w40, 0, screenWidth / 3 * 2 + w40, screenHeight));
                    bmDstRectList.add(new RectF(screenWidth / 3 * 2 - w40, 0, screenWidth, screenHeight));
                    break;
                case 10:
                    bmDstRectList.add(new RectF(0, 0, screenWidth, screenHeight / 3 + h40));
                    bmDstRectList.add(new RectF(0, screenHeight / 3 - h40, screenWidth, screenHeight / 3 * 2 + h40));
                    bmDstRectList.add(new RectF(0, screenHeight / 3 * 2 - h40, screenWidth, screenHeight));
                    break;
            }
        }
        return bmDstRectList;
    }

    /**
     * Method to calculate the range of source image.
     *
     * @param bmDstRect The range of drawing destination image
     * @param bmWidth bitmap width
     * @param bmHeight bitmap height
     * @return The range of source image
     */
    public static RectF calculateSrcRect(RectF bmDstRect, float bmWidth, float bmHeight) {
        // Center crop: the returned rect keeps the bitmap's full height or full width and cuts the
        // other side so the crop has the destination's aspect ratio. The rates give bitmap pixels
        // per destination pixel in each direction, and the smaller one sets the scale.
        RectF bmSrcRect;
        float centerX = bmWidth / 2;
        float centerY = bmHeight / 2;
        float dstWidth = bmDstRect.width();
        float dstHeight = bmDstRect.height();

        float shiftRateX = bmWidth / bmDstRect.width();
        float shiftRateY = bmHeight / bmDstRect.height();
        // Usual case with positive sizes. Example: a 1000 by 500 bitmap into a 200 by 200 rect
        // gives rateX 5 and rateY 2.5; X is larger, so the crop keeps the full height and is 200 ×
        // 2.5 = 500 wide around center 500, giving (250, 0, 750, 500).
        if (shiftRateX > 0 && shiftRateY > 0) {
            if (shiftRateX > shiftRateY) {
                bmSrcRect = new RectF(centerX - (dstWidth * shiftRateY) / 2, 0, ((dstWidth * shiftRateY) / 2) + centerX, bmHeight);
            } else {
                // A bitmap relatively taller, or of equal ratio, keeps its full width and is cut
                // to dstHeight × rateX around centerY.
                bmSrcRect = new RectF(0, centerY - (dstHeight * shiftRateX) / 2, bmWidth, ((dstHeight * shiftRateX) / 2) + centerY);
            }
        } else if (shiftRateX < 0 && shiftRateY < 0) {
            // Reached only when both rates are negative, such as a destination with inverted
            // edges; the comparison is flipped so the side is still chosen by magnitude as in the
            // positive case.
            if (shiftRateX < shiftRateY) {
                bmSrcRect = new RectF(centerX - (dstWidth * shiftRateY) / 2, 0, ((dstWidth * shiftRateY) / 2) + centerX, bmHeight);
            } else {
                bmSrcRect = new RectF(0, centerY - (dstHeight * shiftRateX) / 2, bmWidth, ((dstHeight * shiftRateX) / 2) + centerY);
            }
        } else if (shiftRateX < 0 && shiftRateY > 0) {
            // With X negative and Y positive, X < Y always holds, so the width is the side cut.
            if (shiftRateX < shiftRateY) {
                bmSrcRect = new RectF(centerX - ((dstWidth / 2) * shiftRateY), 0, ((dstWidth / 2) * shiftRateY) + centerX, bmHeight);
            } else {
                bmSrcRect = new RectF(0, centerY - ((dstHeight / 2) * shiftRateX), bmWidth, ((dstHeight / 2) * shiftRateX) + centerY);
            }
        } else {
            // Everything else lands here: X positive with Y negative, or a rate of zero or NaN
            // from a zero-sized bitmap.
            if (shiftRateX < shiftRateY) {
                bmSrcRect = new RectF(centerX - ((dstWidth / 2) * shiftRateY), 0, ((dstWidth / 2) * shiftRateY) + centerX, bmHeight);
            } else {
                bmSrcRect = new RectF(0, centerY - ((dstHeight / 2) * shiftRateX), bmWidth, ((dstHeight / 2) * shiftRateX) + centerY);
            }
        }

        return bmSrcRect;
    }

    /**
     * Method to provide all the coordinate points of the stored image.
     *
     * @param photoNum Number of photos
     * @param pattern Layout pattern
     * @param bmDstRectList The range of drawing destination image
     * @return The coordinate points after calculating by photo
     */
    public static List<Path> calculateTetragonPathList(int photoNum, int pattern,
                                                       List<RectF> bmDstRectList) {
        // Each path is in the local frame of its own destination rect, with (0,0) at that rect's
        // top-left, so it lines up with the rect once the slanted bitmap is drawn over it. Offsets
        // between neighbouring rects, taken with Math.abs, put the shared slanted edge at the same
        // view position in both paths. Three paths are returned in photo order; unused ones, and
        // all three for straight patterns, stay empty.
        List<Path> tetragonPathList = new ArrayList<>();
        Path path1 = new Path();
        Path path2 = new Path();
        Path path3 = new Path();
        if (photoNum == 2) {
            switch (pattern) {
                case 3:
                    // Traced on a 600-wide view with w of 30: rect 0 is 0 to 330 and rect 1 is 270
                    // to 600. Path 1 runs along the bottom to x 270 and along the top to 330; path
                    // 2 starts at 330 − 270 = 60, which is view x 330, and its bottom-left corner
                    // is view x 270, so both follow the divider from (330, 0) to (270, H).
                    path1.moveTo(0, 0);
                    path1.lineTo(0, bmDstRectList.get(0).height());
                    path1.lineTo(bmDstRectList.get(1).left, bmDstRectList.get(0).height());
                    path1.lineTo(bmDstRectList.get(0).width(), 0);
                    path1.lineTo(0, 0);

                    path2.moveTo(bmDstRectList.get(0).right - bmDstRectList.get(1).left, 0);
                    path2.lineTo(0, bmDstRectList.get(1).height());
                    path2.lineTo(bmDstRectList.get(1).width(), bmDstRectList.get(1).height());
                    path2.lineTo(bmDstRectList.get(1).width(), 0);
                    path2.lineTo(bmDstRectList.get(0).right - bmDstRectList.get(1).left, 0);
                    break;
                case 4:
                    path1.moveTo(0, 0);
                    // rect 0 ends at middle + h and rect 1 starts at middle − h, so subtracting
                    // that 2h overlap from rect 0's height puts the left end of the edge at middle
                    // − h, the divider's left end.
                    path1.lineTo(0, bmDstRectList.get(0).height() - Math.abs(bmDstRectList.get(0).bottom - bmDstRectList.get(1).top));
                    path1.lineTo(bmDstRectList.get(0).width(), bmDstRectList.get(0).height());
                    path1.lineTo(bmDstRectList.get(0).width(), 0);
                    path1.lineTo(0, 0);

                    path2.moveTo(0, 0);
                    path2.lineTo(0, bmDstRectList.get(1).height());
                    path2.lineTo(bmDstRectList.get(1).width(), bmDstRectList.get(1).height());
                    // In rect 1's frame the top-left is already at middle − h, and the right side
                    // starts 2h lower, at middle + h.
                    path2.lineTo(bmDstRectList.get(1).width(), Math.abs(bmDstRectList.get(0).bottom - bmDstRectList.get(1).top));
                    path2.lineTo(0, 0);
                    break;
            }
        } else if (photoNum == 3) {
            switch (pattern) {
                case 7:
                    path1.moveTo(0, 0);
                    // Top band of pattern 7: the left side stops 2·h64 above the bottom, matching
                    // the divider from (0, middle − h64) to (W, middle + h64).
                    path1.lineTo(0, bmDstRectList.get(0).height() - Math.abs(bmDstRectList.get(0).bottom - bmDstRectList.get(1).top));
                    path1.lineTo(bmDstRectList.get(0).width(), bmDstRectList.get(0).height());
                    path1.lineTo(bmDstRectList.get(0).width(), 0);
                    path1.lineTo(0, 0);

                    path2.moveTo(0, 0);
                    path2.lineTo(0, bmDstRectList.get(1).height());
                    // rect 1 ends at W/2 and rect 2 starts at W/2 − w64, so the bottom edge stops
                    // w64 short of rect 1's right side; the right side begins h64 down, which is
                    // the view middle, so the corner is the view center.
                    path2.lineTo(bmDstRectList.get(1).width() - Math.abs(bmDstRectList.get(1).right - bmDstRectList.get(2).left), bmDstRectList.get(1).height());
                    path2.lineTo(bmDstRectList.get(1).width(), Math.abs(bmDstRectList.get(2).top - bmDstRectList.get(1).top));
                    path2.lineTo(0, 0);

                    // Path 3 starts w64 in from rect 2's left, which is view x W/2, on rect 2's
                    // top edge at the view middle, the same center point.
                    path3.moveTo(Math.abs(bmDstRectList.get(1).right - bmDstRectList.get(2).left), 0);
                    path3.lineTo(0, bmDstRectList.get(2).height());
                    path3.lineTo(bmDstRectList.get(2).width(), bmDstRectList.get(2).height());
                    path3.lineTo(bmDstRectList.get(2).width(), Math.abs(bmDstRectList.get(2).top - bmDstRectList.get(1).top));
                    path3.lineTo(Math.abs(bmDstRectList.get(1).right - bmDstRectList.get(2).left), 0);
                    break;
                case 8:
                    path1.moveTo(0, 0);
                    path1.lineTo(0, bmDstRectList.get(0).height());
                    path1.lineTo(bmDstRectList.get(0).width(), bmDstRectList.get(0).height());
                    // Bottom band of pattern 8: rect 0 starts at middle − h64 and rect 2 ends at
                    // middle + h64, so the right side begins 2·h64 down, tracing the divider to
                    // its right end.
                    path1.lineTo(bmDstRectList.get(0).width(), Math.abs(bmDstRectList.get(2).bottom - bmDstRectList.get(0).top));
                    path1.lineTo(0, 0);

                    path2.moveTo(0, 0);
                    // Top-left photo: the left side ends h64 above the middle, the bottom corner
                    // sits at the center (W/2, H/2), and the top edge reaches W/2 + w64.
                    path2.lineTo(0, bmDstRectList.get(1).height() - Math.abs(bmDstRectList.get(1).bottom - bmDstRectList.get(0).top));
                    path2.lineTo(bmDstRectList.get(1).width() - Math.abs(bmDstRectList.get(1).right - bmDstRectList.get(2).left), bmDstRectList.get(1).height());
                    path2.lineTo(bmDstRectList.get(1).width(), 0);
                    path2.lineTo(0, 0);

                    path3.moveTo(Math.abs(bmDstRectList.get(1).right - bmDstRectList.get(2).left), 0);
                    // Top-right photo: starts at view x W/2 + w64, drops to the center point, and
                    // its right side reaches down to middle + h64.
                    path3.lineTo(0, bmDstRectList.get(2).height() - Math.abs(bmDstRectList.get(2).bottom - bmDstRectList.get(1).bottom));
                    path3.lineTo(bmDstRectList.get(2).width(), bmDstRectList.get(2).height());
                    path3.lineTo(bmDstRectList.get(2).width(), 0);
                    path3.lineTo(Math.abs(bmDstRectList.get(1).right - bmDstRectList.get(2).left), 0);
                    break;
                case 9:
                    path1.moveTo(0, 0);
                    path1.lineTo(0, bmDstRectList.get(0).height());
                    // Neighbouring thirds overlap by 2·w40, so the first divider runs from W/3 +
                    // w40 at the top to W/3 − w40 at the bottom and the second leans the other
                    // way, from 2W/3 − w40 to 2W/3 + w40; each path's slanted edges are those
                    // lines in its rect's frame.
                    path1.lineTo(bmDstRectList.get(0).width() - Math.abs(bmDstRectList.get(0).right - bmDstRectList.get(1).left), bmDstRectList.get(0).height());
                    path1.lineTo(bmDstRectList.get(0).width(), 0);
                    path1.lineTo(0, 0);

                    path2.moveTo(Math.abs(bmDstRectList.get(0).right - bmDstRectList.get(1).left), 0);
                    path2.lineTo(0, bmDstRectList.get(1).height());
                    path2.lineTo(bmDstRectList.get(1).width(), bmDstRectList.get(1).height());
                    path2.lineTo(bmDstRectList.get(1).width() - Math.abs(bmDstRectList.get(1).right - bmDstRectList.get(2).left), 0);
                    path2.lineTo(Math.abs(bmDstRectList.get(0).right - bmDstRectList.get(1).left), 0);

                    path3.moveTo(0, 0);
                    path3.lineTo(Math.abs(bmDstRectList.get(1).right - bmDstRectList.get(2).left), bmDstRectList.get(2).height());
                    path3.lineTo(bmDstRectList.get(2).width(), bmDstRectList.get(2).height());
                    path3.lineTo(bmDstRectList.get(2).width(), 0);
                    path3.lineTo(Math.abs(bmDstRectList.get(1).right - bmDstRectList.get(2).left), 0);
                    break;
                case 10:
                    path1.moveTo(0, 0);
                    // Rows overlap by 2·h40; the upper divider falls from H/3 − h40 on the left to
                    // H/3 + h40 on the right and the lower one rises from 2H/3 + h40 to 2H/3 −
                    // h40, so the middle band is taller at its left edge than at its right.
                    path1.lineTo(0, bmDstRectList.get(0).height() - Math.abs(bmDstRectList.get(0).bottom - bmDstRectList.get(1).top));
                    path1.lineTo(bmDstRectList.get(0).width(), bmDstRectList.get(0).height());
                    path1.lineTo(bmDstRectList.get(0).width(), 0);
                    path1.lineTo(0, 0);

                    path2.moveTo(0, 0);
                    path2.lineTo(0, bmDstRectList.get(1).height());
                    path2.lineTo(bmDstRectList.get(1).width(), bmDstRectList.get(1).height() - Math.abs(bmDstRectList.get(1).bottom - bmDstRectList.get(2).top));
                    path2.lineTo(bmDstRectList.get(1).width(), Math.abs(bmDstRectList.get(1).bottom - bmDstRectList.get(2).top));
                    path2.lineTo(0, 0);

                    path3.moveTo(0, Math.abs(bmDstRectList.get(1).bottom - bmDstRectList.get(2).top));
                    path3.lineTo(0, bmDstRectList.get(2).height());
                    path3.lineTo(bmDstRectList.get(2).width(), bmDstRectList.get(2).height());
                    path3.lineTo(bmDstRectList.get(2).width(), 0);
                    path3.lineTo(0, Math.abs(bmDstRectList.get(1).bottom - bmDstRectList.get(2).top));
                    break;
            }
        }

        // All three are added even when empty, so callers can index by photo number for two or
        // three photos.
        tetragonPathList.add(path1);
        tetragonPathList.add(path2);
        tetragonPathList.add(path3);
        return tetragonPathList;
    }

    /**
     * Method to provide all the coordinate points of the stored image.
     *
     * @param photoNum Number of photos
     * @param pattern Layout pattern
     * @param screenWidth screen width
     * @param screenHeight screen height
     * @return The coordinate points after calculating by photo
     */
    public static List<Path> calculateTetragonPathList(int photoNum, int pattern, float screenWidth, float screenHeight) {
        // Builds the same quadrilaterals as the list overload but in view coordinates, recomputing
        // the slope offsets from the view size instead of reading them from rects; the vertices
        // coincide with the endpoints from calculateDividerLines. Unused paths stay empty and
        // three are returned in photo order.
        List<Path> tetragonPathList = new ArrayList<>();
        Path path1 = new Path();
        Path path2 = new Path();
        Path path3 = new Path();
        if (photoNum == 2) {
            float w = (screenWidth / PostThumbnailSizeConst.POST_THUMBNAIL_WIDTH) * PostThumbnailSizeConst.POST_THUMBNAIL_SLOPE_TWO_PHOTO;
            float h = (screenHeight / PostThumbnailSizeConst.POST_THUMBNAIL_HEIGHT) * PostThumbnailSizeConst.POST_THUMBNAIL_SLOPE_TWO_PHOTO;
            switch (pattern) {
                case 3:
                    path1.moveTo(0, 0);
                    path1.lineTo(0, screenHeight);
                    path1.lineTo(screenWidth / 2 - w, screenHeight);
                    path1.lineTo(screenWidth / 2 + w, 0);
                    path1.lineTo(0, 0);

                    path2.moveTo(screenWidth / 2 + w, 0);
                    path2.lineTo(screenWidth / 2 - w, screenHeight);
                    path2.lineTo(screenWidth, screenHeight);
                    path2.lineTo(screenWidth, 0);
                    path2.lineTo(screenWidth / 2 + w, 0);

                    break;
                case 4:
                    path1.moveTo(0, 0);
                    path1.lineTo(0, screenHeight / 2 - h);
                    path1.lineTo(screenWidth, screenHeight / 2 + h);
                    path1.lineTo(screenWidth, 0);
                    path1.lineTo(0, 0);

                    path2.moveTo(0, screenHeight / 2 - h);
                    path2.lineTo(0, screenHeight);
                    path2.lineTo(screenWidth, screenHeight);
                    path2.lineTo(screenWidth, screenHeight / 2 + h);
                    path2.lineTo(0, screenHeight / 2 - h);
                    break;
            }
        } else if (photoNum == 3) {
            float w64 = (screenWidth / PostThumbnailSizeConst.POST_THUMBNAIL_WIDTH) * PostThumbnailSizeConst.POST_THUMBNAIL_SLOPE_THREE_PHOTO1;
            float h64 = (screenHeight / PostThumbnailSizeConst.POST_THUMBNAIL_HEIGHT) * PostThumbnailSizeConst.POST_THUMBNAIL_SLOPE_THREE_PHOTO1;
            float w40 = (screenWidth / PostThumbnailSizeConst.POST_THUMBNAIL_WIDTH) * PostThumbnailSizeConst.POST_THUMBNAIL_SLOPE_THREE_PHOTO2;
            float h40 = (screenHeight / PostThumbnailSizeConst.POST_THUMBNAIL_HEIGHT) * PostThumbnailSizeConst.POST_THUMBNAIL_SLOPE_THREE_PHOTO2;

            switch (pattern) {
                case 7:
                    // Pattern 7 meets at the view center: the top band's lower edge is the first
                    // divider, and the two lower photos split along the line from the center to
                    // (W/2 − w64, H).
                    path1.moveTo(0, 0);
                    path1.lineTo(0, screenHeight / 2 - h64);
                    path1.lineTo(screenWidth, screenHeight / 2 + h64);
                    path1.lineTo(screenWidth, 0);
                    path1.lineTo(0, 0);

                    path2.moveTo(0, screenHeight / 2 - h64);
                    path2.lineTo(0, screenHeight);
                    path2.lineTo(screenWidth / 2 - w64, screenHeight);
                    path2.lineTo(screenWidth / 2, screenHeight / 2);
                    path2.lineTo(0, screenHeight / 2 - h64);

                    path3.moveTo(screenWidth / 2, screenHeight / 2);
                    path3.lineTo(screenWidth / 2 - w64, screenHeight);
                    path3.lineTo(screenWidth, screenHeight);
                    path3.lineTo(screenWidth, screenHeight / 2 + h64);
                    path3.lineTo(screenWidth / 2, screenHeight / 2);
                    break;
                case 8:
                    path1.moveTo(0, screenHeight / 2 - h64);
                    path1.lineTo(0, screenHeight);
                    path1.lineTo(screenWidth, screenHeight);
                    path1.lineTo(screenWidth, screenHeight / 2 + h64);
                    path1.lineTo(0, screenHeight / 2 - h64);

                    path2.moveTo(0, 0);
                    path2.lineTo(0, screenHeight / 2 - h64);
                    path2.lineTo(screenWidth / 2, screenHeight / 2);
                    path2.lineTo(screenWidth / 2 + w64, 0);
                    path2.lineTo(0, 0);

                    path3.moveTo(screenWidth / 2 + w64, 0);
                    path3.lineTo(screenWidth / 2, screenHeight / 2);
                    path3.lineTo(screenWidth, screenHeight / 2 + h64);
                    path3.lineTo(screenWidth, 0);
                    path3.lineTo(screenWidth / 2 + w64, 0);
                    break;
                case 9:
                    path1.moveTo(0, 0);
                    path1.lineTo(0, screenHeight);
                    path1.lineTo(screenWidth / 3 - w40, screenHeight);
                    path1.lineTo(screenWidth / 3 + w40, 0);
                    path1.lineTo(0, 0);

                    path2.moveTo(screenWidth / 3 + w40, 0);
                    path2.lineTo(screenWidth / 3 - w40, screenHeight);
                    path2.lineTo(screenWidth / 3 * 2 + w40, screenHeight);
                    path2.lineTo(screenWidth / 3 * 2 - w40, 0);
                    path2.lineTo(screenWidth / 3 + w40, 0);

                    path3.moveTo(screenWidth / 3 * 2 - w40, 0);
                    path3.lineTo(screenWidth / 3 * 2 + w40, screenHeight);
                    path3.lineTo(screenWidth, screenHeight);
                    path3.lineTo(screenWidth, 0);
                    path3.lineTo(screenWidth / 3 * 2 - w40, 0);
                    break;
                case 10:
                    path1.moveTo(0, 0);
                    path1.lineTo(0, screenHeight / 3 - h40);
                    path1.lineTo(screenWidth, screenHeight / 3 + h40);
                    path1.lineTo(screenWidth, 0);
                    path1.lineTo(0, 0);

                    path2.moveTo(0, screenHeight / 3 - h40);
                    path2.lineTo(0, screenHeight / 3 * 2 + h40);
                    // The middle row's right side spans H/3 + h40 to 2H/3 − h40, shorter than its
                    // left side.
                    path2.lineTo(screenWidth, screenHeight / 3 * 2 - h40);
                    path2.lineTo(screenWidth, screenHeight / 3 + h40);
                    path2.lineTo(0, screenHeight / 3 - h40);

                    path3.moveTo(0, screenHeight / 3 * 2 + h40);
                    path3.lineTo(0, screenHeight);
                    path3.lineTo(screenWidth, screenHeight);
                    path3.lineTo(screenWidth, screenHeight / 3 * 2 - h40);
                    path3.lineTo(0, screenHeight / 3 * 2 + h40);
                    break;
            }
        }

        tetragonPathList.add(path1);
        tetragonPathList.add(path2);
        tetragonPathList.add(path3);
        return tetragonPathList;
    }

    /**
     * Method to return the divider of photos
     *
     * @param photoNum Number of photos
     * @param pattern Layout pattern
     * @param screenWidth screen width
     * @param screenHeight screen height
     * @return The divider of photos
     */
    public static float[] calculateDividerLines(int photoNum, int pattern, float screenWidth, float screenHeight) {
        // Each segment is four floats x0, y0, x1, y1 in view coordinates, the layout
        // Canvas.drawLines reads; two photos give one segment and three photos two. One photo, a
        // pattern unknown for the count, or a count above three fall through to the empty array,
        // which draws nothing.
        if (photoNum == 2) {
            float w = (screenWidth / PostThumbnailSizeConst.POST_THUMBNAIL_WIDTH) * PostThumbnailSizeConst.POST_THUMBNAIL_SLOPE_TWO_PHOTO;
            float h = (screenHeight / PostThumbnailSizeConst.POST_THUMBNAIL_HEIGHT) * PostThumbnailSizeConst.POST_THUMBNAIL_SLOPE_TWO_PHOTO;
            switch (pattern) {
                case 1:
                    return new float[]{screenWidth / 2, 0, screenWidth / 2, screenHeight};
                case 2:
                    return new float[]{0, screenHeight / 2, screenWidth, screenHeight / 2};
                case 3:
                    // Slanted split: on a 600 by 400 view with w of 30, the line runs from (330,
                    // 0) to (270, 400).
                    return new float[]{screenWidth / 2 + w, 0, screenWidth / 2 - w, screenHeight};
                case 4:
                    return new float[]{0, screenHeight / 2 - h, screenWidth, screenHeight / 2 + h};
            }
        } else if (photoNum == 3) {
            float w64 = (screenWidth / PostThumbnailSizeConst.POST_THUMBNAIL_WIDTH) * PostThumbnailSizeConst.POST_THUMBNAIL_SLOPE_THREE_PHOTO1;
            float h64 = (screenHeight / PostThumbnailSizeConst.POST_THUMBNAIL_HEIGHT) * PostThumbnailSizeConst.POST_THUMBNAIL_SLOPE_THREE_PHOTO1;
            float w40 = (screenWidth / PostThumbnailSizeConst.POST_THUMBNAIL_WIDTH) * PostThumbnailSizeConst.POST_THUMBNAIL_SLOPE_THREE_PHOTO2;
            float h40 = (screenHeight / PostThumbnailSizeConst.POST_THUMBNAIL_HEIGHT) * PostThumbnailSizeConst.POST_THUMBNAIL_SLOPE_THREE_PHOTO2;

            switch (pattern) {
                case 1:
                    // The first segment is the full cut and the second splits one half, matching
                    // the rects of calculateDstRect for the same pattern.
                    return new float[]{screenWidth / 2, 0, screenWidth / 2, screenHeight,
                            screenWidth / 2, screenHeight / 2, screenWidth, screenHeight / 2};
                case 2:
                    return new float[]{screenWidth / 2, 0, screenWidth / 2, screenHeight,
                            0, screenHeight / 2, screenWidth / 2, screenHeight / 2};
                case 3:
                    return new float[]{screenWidth / 2, screenHeight / 2, screenWidth / 2, screenHeight,
                            0, screenHeight / 2, screenWidth, screenHeight / 2};
                case 4:
                    return new float[]{screenWidth / 2, 0, screenWidth / 2, screenHeight / 2,
                            0, screenHeight / 2, screenWidth, screenHeight / 2};
                case 5:
                    return new float[]{screenWidth / 3, 0, screenWidth / 3, screenHeight,
                            screenWidth / 3 * 2, 0, screenWidth / 3 * 2, screenHeight};
                case 6:
                    return new float[]{0, screenHeight / 3, screenWidth, screenHeight / 3,
                            0, screenHeight / 3 * 2, screenWidth, screenHeight / 3 * 2};
                case 7:
                    return new float[]{screenWidth / 2, screenHeight / 2, screenWidth / 2 - w64, screenHeight,
                            0, screenHeight / 2 - h64, screenWidth, screenHeight / 2 + h64};
                case 8:
                    return new float[]{0, screenHeight / 2 - h64, screenWidth, screenHeight / 2 + h64,
                            screenWidth / 2 + w64, 0, screenWidth / 2, screenHeight / 2};
                case 9:
                    return new float[]{screenWidth / 3 + w40, 0, screenWidth / 3 - w40, screenHeight,
                            screenWidth / 3 * 2 - w40, 0, screenWidth / 3 * 2 + w40, screenHeight};
                case 10:
                    return new float[]{0, screenHeight / 3 - h40, screenWidth, screenHeight / 3 + h40,
                            0, screenHeight / 3 * 2 + h40, screenWidth, screenHeight / 3 * 2 - h40};
            }
        }
        // Reached by every input for which no case returns.
        return new float[]{};
    }

    /**
     * When selecting the layout pattern, return that pattern code based on the selected location,
     * number of photos and the layout patters.
     *
     * @param photoNum Number of photos
     * @param position The location of the list when the layout pattern of photo is changed in customize dialog
     * @return pattern_code
     */
    public static int getLayoutType(int photoNum, int position) {
        // List positions put the slanted layouts first. Two photos: positions 0 and 1 give
        // patterns 3 and 4, positions 2 and 3 give 1 and 2. Three photos: 0 and 1 give 9 and 10, 2
        // and 3 give 7 and 8, and 4 upward give position − 3, so 4 gives 1 and 9 gives 6. One
        // photo gives 1 and any other count 0; getPosition undoes this mapping.
        int patternPhoto = 0;
        switch (photoNum) {
            case 1:
                patternPhoto = 1; //1st
                break;
            case 2:
                if (position < 2) {
                    patternPhoto = position + 3; //3rd, 4th
                } else { //position >= 2
                    patternPhoto = position - 1; //1st, 2nd
                }
                break;
            case 3:
                if (position >= 4) {
                    patternPhoto = position - 3; //1st, 2nd, 3rd, 4th
                } else if (position >= 2) {
                    patternPhoto = position + 5; //7th, 8th
                } else { //position >= 0
                    patternPhoto = position + 9; //9th, 10th
                }
                break;
        }
        return patternPhoto;
    }

    /**
     * Return the location in the list based on the number of photos and the layout pattern code.
     *
     * @param photoNum Number of photos
     * @param patternCode Layout pattern of photos
     * @return position
     */
    public static int getPosition(int photoNum, int patternCode) {
        // Inverse of getLayoutType: three photos with pattern 8 give 8 − 5 = 3, and
        // getLayoutType(3, 3) gives 3 + 5 = 8 back. One photo, or any other count, gives 0.
        int position = 0;
        switch (photoNum) {
            case 2:
                if (patternCode >= 3) {
                    position = patternCode - 3; // 0, 1
                } else {
                    position = patternCode + 1; // 2, 3
                }
                break;
            case 3:
                if (patternCode < 7) {
                    position = patternCode + 3; //4,5,6,7
                } else if (patternCode < 9) {
                    position = patternCode - 5; //2,3,
                } else {
                    position = patternCode - 9; //0,1,
                }
        }

        return position;
    }

    /**
     * Get what number of the image the contact coordinates are touching corresponding to the layout pattern.
     *
     * @param beforeX x-coordinate when fixed
     * @param beforeY y-coordinate when fixed
     * @param dstList The range of drawing destination image
     * @return Number of the photo (0 to 2)
     */
    public static int getPhotoNo(float beforeX, float beforeY, List<RectF> dstList) {
        // Rects are tested in index order and the first containing the point wins, so where
        // slanted rects overlap the lower index is chosen, by bounding rect rather than by the
        // slanted edge. RectF.contains excludes the right and bottom edges, so x = W/2 in a
        // side-by-side layout goes to the right-hand photo. Index 2 is read whenever the point
        // misses the first two rects, so the list needs three entries for such points; -1 means no
        // rect held the point.
        int photoNo;
        if (dstList.get(0).contains(beforeX, beforeY)) {
            photoNo = 0;
        } else if (dstList.get(1).contains(beforeX, beforeY)) {
            photoNo = 1;
        } else if (dstList.get(2).contains(beforeX, beforeY)) {
            photoNo = 2;
        } else {
            photoNo = -1;
        }

        return photoNo;
    }

    /**
     * Get what number of the image the contact coordinates are touching corresponding to the layout pattern.
     *
     * @param beforeX x-coordinate when fixed
     * @param beforeY y-coordinate when fixed
     * @param screenWidth view size
     * @param screenHeight view size
     * @param photoNum Number of photos
     * @param layoutType Layout pattern of photos
     * @return Number of the photo (0 to 2)
     */
    public static int getPhotoNo(float beforeX, float beforeY, float screenWidth, float screenHeight,
                                 int photoNum, int layoutType) {
        int photoNo;
        // Rebuilds the rects from the view size and pattern, and the size checks let it serve one,
        // two or three photos; an unknown pattern gives an empty list and so -1. Example: two
        // photos, pattern 3, a 600-wide view and w of 30: x 300 lies in both rects and yields 0.
        List<RectF> dstList = calculateDstRect(photoNum, layoutType, screenWidth, screenHeight);

        if (dstList.size() >= 1 && dstList.get(0).contains(beforeX, beforeY)) {
            photoNo = 0;
        } else if (dstList.size() >= 2 && dstList.get(1).contains(beforeX, beforeY)) {
            photoNo = 1;
        } else if (dstList.size() >= 3 && dstList.get(2).contains(beforeX, beforeY)) {
            photoNo = 2;
        } else {
            photoNo = -1;
        }

        return photoNo;
    }

    /**
     *  Method to check if the selected layout pattern bonds the photos diagonally
     *
     * @param photoNum Number of photos
     * @param layoutType Layout pattern of photos
     * @return true: In case of diagonal bond, false: otherwise
     */
    public static boolean isSlantingBond(int photoNum, int layoutType) {
        // Only lower bounds are tested: two photos with pattern 3 and up, three photos with 7 and
        // up; for the known patterns these match the ranges bondSlantingBitmap clips with paths, 3
        // to 4 and 7 to 10.
        return (photoNum == 2 && layoutType >= 3) || (photoNum == 3 && layoutType >= 7);
    }
}
