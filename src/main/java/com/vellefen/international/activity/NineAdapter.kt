/*
 * Splits a cropped image into nine tiles laid out in three rows and three columns, with gaps
 * matching the compose screen's photo spacing, and returns the tile paths to the crop activity.
 * onBitmapCropped decodes the output file once and runs nine tile tasks that share that bitmap. It
 * zips their results into one list, then finishes the activity with RESULT_OK and the paths, or
 * with RESULT_CANCELED if any tile fails. The other overrides hide the display view and draw a
 * grid overlay instead of a crop frame.
 */
package com.vellefen.international.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.activity.compose.SeaComposeActivity
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.manager.UIManager
import com.vellefen.international.utility.BitmapUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils
import com.weibo.sdk.android.ObserverAdapter
import com.yalantis.ucrop.view.CropImageView
import com.yalantis.ucrop.view.OverlayView
import io.reactivex.Observable
import java.util.ArrayList

class NineAdapter : ICropAdapter {
    override fun updateDisplayRect(display: View) {
        display.visibility = View.GONE
    }

    override fun onBitmapCropped(outputPath: String, activity: CoverCropActivity) {
        // 将图片间距映射到实际宽度，计算九宫格每格的尺寸
        val option = BitmapUtil.getBitMapOption(outputPath)
        val screenWidth = WApplication.requestScreenWidth()
        // PHOTO_SPACE is in screen pixels, so it is scaled by image width over screen width. For
        // example, with PHOTO_SPACE 6, width 2160 and screen 1080, the gap is 12 and each tile
        // side is (2160 - 24) / 3 = 712.
        val photoOffset = SeaComposeActivity.PHOTO_SPACE * (option.outWidth.toFloat() / screenWidth)
        val point = ((option.outWidth - photoOffset * 2) / 3).toInt()
        val sourceBitmap = BitmapFactory.decodeFile(outputPath)
        val taskList = ArrayList<Observable<Bitmap>>()

        for (i in 0 until 9) {
            // Tile i sits at column i % 3 and row i / 3. With the numbers above, i = 5 gives x =
            // 712 * 2 + 24 = 1448 and y = 712 + 12 = 724.
            val y = i / 3
            taskList.add(Observable.fromCallable(NineAdapterCropTask(
                    sourceBitmap,
                    point * (i % 3) + (i % 3 * photoOffset).toInt(),
                    point * y + (y * photoOffset).toInt(),
                    point,
                    outputPath,
                    i
            )))
        }
        // zip emits a single list only after all nine tasks succeed, and an error from any one
        // tile goes straight to onError.
        Observable.zip(taskList, NineAdapterZip).compose(applyUIAsync()).subscribe(object : ObserverAdapter<List<String>>() {
            override fun onNext(t: List<String>) {
                Intent().apply {
                    putExtra("selectedPath", ArrayList(t))
                    activity.setResult(Activity.RESULT_OK, this)
                    activity.finish()
                }
            }

            override fun onError(e: Throwable) {
                UIManager.showSystemToast("${Res.getString(R.string.operation_fail)} : ${e.message}")
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
            }
        })
    }

    override fun updateCropImageView(cropImageView: CropImageView) = Unit

    override fun updateOverlay(overlayView: OverlayView) {
        overlayView.setDimmedColor(Res.getColor(R.color.pers30_black))
        overlayView.setShowCropFrame(false)
        overlayView.setCropFrameStrokeWidth(0)
        overlayView.setCropFrameColor(Color.TRANSPARENT)
        overlayView.setShowCropGrid(true)
        overlayView.setCropGridStrokeWidth(Utils.dip2px(3f))
        overlayView.setCropGridColor(Res.getColor(R.color.pers30_black))
        overlayView.setPadding(0, 0, 0, 0)
    }
}
