package com.vellefen.international.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.sina.weibocare.R
import com.vellefen.international.api.checkedContent
import com.vellefen.international.api.portalParams
import com.vellefen.international.flux.Events
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.utility.BitmapUtil
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Res
import com.weibo.sdk.android.api.VellefenRetrofitAPI
import com.yalantis.ucrop.view.CropImageView
import com.yalantis.ucrop.view.OverlayView
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit.mime.TypedFile
import java.io.File
import java.util.concurrent.Callable

/**
 * One kind of crop on the crop screen: how the crop area looks, and what happens with the cropped
 * file (it answers the caller and finishes the screen).
 */
interface ICropAdapter {
    /** The frame showing the part that will be visible afterwards. */
    fun updateDisplayRect(display: View)

    fun onBitmapCropped(outputPath: String, activity: CoverCropActivity)

    /** Right before cropping. */
    fun updateCropImageView(cropImageView: CropImageView)

    fun updateOverlay(overlayView: OverlayView)
}

/** A square avatar in a circle; the caller gets the cropped file as "share_image_path". */
class AvatarCrop : ICropAdapter {
    override fun updateDisplayRect(display: View) {
        display.visibility = View.GONE
    }

    override fun onBitmapCropped(outputPath: String, activity: CoverCropActivity) {
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("share_image_path", outputPath))
        activity.finish()
    }

    override fun updateCropImageView(cropImageView: CropImageView) {
        cropImageView.setTargetAspectRatio(1f)
    }

    override fun updateOverlay(overlayView: OverlayView) {
        overlayView.setCircleDimmedLayer(true)
        overlayView.setShowCropFrame(false)
        overlayView.setShowCropGrid(false)
    }
}

/**
 * A cover: the profile's (no super topic) or a super topic's. [ratio] is height / width of the
 * visible header (0 = the image's own shape). The cropped file is uploaded; the new cover's
 * address goes out as Events.ProfileCoverUpdateEvent or EventKotlin.SuperTopicCoverUpdateEvent.
 */
class CoverCrop(private val ratio: Float, private val supertopicId: String?) : ICropAdapter {
    override fun updateDisplayRect(display: View) {
        if (ratio <= 0f) {
            display.visibility = View.GONE
            return
        }
        display.post {
            val lp = display.layoutParams
            lp.height = (display.width * ratio).toInt()
            display.layoutParams = lp
        }
    }

    override fun onBitmapCropped(outputPath: String, activity: CoverCropActivity) {
        uploadCover(outputPath, supertopicId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ url ->
                if (supertopicId.isNullOrEmpty()) {
                    EventBus.getDefault().post(Events.ProfileCoverUpdateEvent(url))
                } else {
                    EventBus.getDefault().post(EventKotlin.SuperTopicCoverUpdateEvent(supertopicId, url))
                }
                activity.setResult(Activity.RESULT_OK, Intent().putExtra("cover_url", url))
                activity.finish()
            }, { e ->
                UIManager.showSystemToast("${Res.getString(R.string.operation_fail)} : ${e.message}")
                activity.finish()
            })
    }

    override fun updateCropImageView(cropImageView: CropImageView) {
        if (ratio > 0f) cropImageView.setTargetAspectRatio(1f / ratio)
    }

    override fun updateOverlay(overlayView: OverlayView) {
        overlayView.setShowCropFrame(true)
        overlayView.setShowCropGrid(false)
    }

    companion object {
        /**
         * Uploads a cover picture (portal upload "cover_setting"; a super topic's with its id) and
         * emits the new cover's address ({"data": {"url": …}}).
         */
        fun uploadCover(path: String, supertopicId: String?): Observable<String> = Observable.fromCallable {
            val params = portalParams("supertopic_id" to supertopicId)
            params["pic"] = TypedFile("image/jpeg", File(path))
            val content = checkedContent(VellefenRetrofitAPI.getInternationalUploadService().uploadCover(params))
            JSONObject(content).optJSONObject("data")?.optString("url")?.takeIf { it.isNotEmpty() }
                ?: throw VellefenRuntimeException(Res.getString(R.string.operation_fail), 101)
        }
    }
}

/** Cuts cell [index] (size × size at x, y) out of the nine-grid picture at [outputPath]. */
class NineAdapterCropTask(
    private val source: Bitmap,
    private val x: Int,
    private val y: Int,
    private val size: Int,
    private val outputPath: String,
    private val index: Int
) : Callable<Bitmap> {
    override fun call(): Bitmap {
        if (size <= 0 || x + size > source.width || y + size > source.height) {
            throw VellefenRuntimeException("cell $index lies outside $outputPath", 101)
        }
        return Bitmap.createBitmap(source, x, y, size, size)
    }
}

/** Stores the nine cells (in order) as files and hands on their paths. */
object NineAdapterZip : Function<Array<Any>, List<String>> {
    override fun apply(cells: Array<Any>): List<String> {
        val dir = File(Constant.SD_CACHE_PATH)
        dir.mkdirs()
        val stamp = System.currentTimeMillis()
        return cells.mapIndexed { i, cell ->
            val file = File(dir, "nine_${stamp}_$i.jpg")
            if (!BitmapUtil.storeImageAndRecycle(cell as Bitmap, file)) {
                throw VellefenRuntimeException("cell $i not stored", 101)
            }
            file.path
        }
    }
}
