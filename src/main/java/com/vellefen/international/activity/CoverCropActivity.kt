package com.vellefen.international.activity

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.sina.weibocare.databinding.ActivityCoverCropBinding
import com.vellefen.international.utility.CareModeManager
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.setOnNeedLoginClick
import com.yalantis.ucrop.callback.BitmapCropCallback
import java.io.File

class CoverCropActivity : AppCompatActivity() {
    private lateinit var binding: ActivityCoverCropBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and before the binding is inflated, so any resource change it
        // makes is in place when the layout is built.
        CareModeManager.getInstance().updateCareModeResourcesForActivity(resources)
        super.onCreate(savedInstanceState)
        binding = ActivityCoverCropBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initData must come first because initView and initListener both read coverAdapter, which
        // initData sets.
        initData()
        initView()
        initListener()
    }

    override fun onRestart() {
        super.onRestart()
        CareModeManager.getInstance().updateCareModeResourcesForActivity(resources)
    }

    override fun onDestroy() {
        super.onDestroy()
        CareModeManager.getInstance().updateCareModeResourcesForActivity(resources)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        CareModeManager.getInstance().onConfigurationChanged(this, newConfig)
    }

    private fun initListener() {
        binding.cropCancel.setOnNeedLoginClick {
            finish()
        }
        binding.cropSure.setOnNeedLoginClick {
            // The adapter gets the crop view's current state before the crop is taken.
            coverAdapter?.updateCropImageView(binding.ucropView.cropImageView)
            // On a fresh install the cache folder the crop is written to doesn't exist yet.
            File(outputPath).parentFile?.mkdirs()
            // The output file was fixed as outputPath when the image was set in initData, so this
            // writes there using the format and quality fields below.
            binding.ucropView.cropImageView
                .cropAndSaveImage(
                    mCompressFormat,
                    mCompressQuality,
                    object : BitmapCropCallback {
                        override fun onBitmapCropped(resultUri: Uri, imageWidth: Int, imageHeight: Int) {
                            setResult(RESULT_OK, Intent().apply {
                                // The cropped file's Uri goes back to the caller under KEY_DATE.
                                putExtra(Constant.Extras.KEY_DATE, resultUri)
                            })
                            // The kind of crop decides what its caller gets back (the avatar's
                            // path, the nine cells' paths, an uploaded cover) and finishes.
                            coverAdapter?.onBitmapCropped(outputPath, this@CoverCropActivity) ?: finish()
                        }

                        // No result is set here, so the caller sees the activity's default
                        // cancelled result.
                        override fun onCropFailure(t: Throwable) {
                            Toast.makeText(this@CoverCropActivity, "剪裁失败", Toast.LENGTH_SHORT).show()
                            finish()
                        }
                    })
        }
    }

    private fun initData() {
        // The flags are checked in order: the avatar flag wins over the nine-grid flag, and with
        // neither set a cover crop is used.
        if (intent.getBooleanExtra("is_avatar", false)) {
            coverAdapter = AvatarCrop()
            // Caps the loaded bitmap size for avatar crops only.
            binding.ucropView.cropImageView.setMaxBitmapSize(200)
        } else if (intent.getBooleanExtra("BOOL_CROP_NINE", false)) {
            coverAdapter = NineAdapter()
        } else {
            // May be null, and the ratio falls back to 0 when its extra is missing.
            val supertopicId = intent.getStringExtra("KEY_SUPERTOPIC_ID")
            coverAdapter = CoverCrop(
                intent.getFloatExtra("KEY_FLOAT_RADIO", 0f),
                supertopicId
            )
        }
        // With no cover_url, or no Uri for that file, no image is loaded into the crop view.
        intent.getStringExtra("cover_url")?.let {
            Utils.getUriCompat(File(it))?.let { it1 ->
                binding.ucropView.cropImageView.setImageUri(
                    it1, Uri.fromFile(File(outputPath))
                )
            }
        }
    }


    /**
     * Set once in initData; if it stays null, a successful crop simply finishes the activity.
     */
    var coverAdapter: ICropAdapter? = null

    private fun initView() {
        binding.actCoordinator.setStatusBarBackgroundColor(Color.BLACK)
        // Starts at a square ratio; the adapter's overlay and display-rect settings are applied
        // after it.
        binding.ucropView.cropImageView.setTargetAspectRatio(1f)
        coverAdapter?.updateOverlay(binding.ucropView.overlayView)
        coverAdapter?.updateDisplayRect(binding.ucropBox)
    }

    private val DEFAULT_COMPRESS_QUALITY = 100
    private val DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG
    /**
     * Built once when the activity object is created, so the crop's destination and the path
     * handed to the adapter are the same file, named cache path plus "/cover_" plus the current
     * millis plus ".jpg".
     */
    val outputPath = Constant.SD_CACHE_PATH + File.separator + "cover_" + System.currentTimeMillis() + ".jpg"

    /**
     * 剪切图片的格式
     */
    private var mCompressFormat = DEFAULT_COMPRESS_FORMAT
    /**
     * 图片的质量参数
     */
    private var mCompressQuality = DEFAULT_COMPRESS_QUALITY


}
