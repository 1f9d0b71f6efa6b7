/*
 * Hosts the image viewer. A fresh start looks up the build through ImageShowV2 by the intent's
 * build_key. A recreation removes the fragments the system restored and reads the build back from
 * the saved Bundle. With no build the activity finishes at once; otherwise a PreDrawAction runs
 * once before the decor view's first draw.
 */
package com.talrafen

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.Fragment
import com.vellefen.international.WApplication
import com.vellefen.international.activity.BaseFragmentActivity
import java.io.Serializable

class ImageDetailActivity : BaseFragmentActivity() {

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the flag is in place while the base class creates.
        setSkipSkin(true)
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.BLACK)
        }

        if (savedInstanceState != null) {
            val lis = getSupportFragmentManager().getFragments()
            var fragment: Fragment? = null
            for (i in lis.indices) {
                fragment = lis[i]
                getSupportFragmentManager().beginTransaction().remove(fragment).commit()
            }
            build_key = savedInstanceState.getString("build_key")
            build = savedInstanceState.getSerializable("build") as ImageBaseBuild

        } else {
            build_key = intent.getStringExtra("build_key")
            build = ImageShowV2.getBuild(build_key)

        }

        if (build == null) {
            finish()
            return
        }

        val view = getWindow().getDecorView()
        val preDrawAction = PreDrawAction(view, this)
        OneShotPreDrawListener.add(
            view,
            preDrawAction
        )
    }

    var build: ImageBaseBuild? = null
    var build_key: String? = null
    internal var isOnSave = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Set once state has been saved and never reset in this class.
        isOnSave = true
        if (outState != null) {
            outState.putString("build_key", build_key)
            outState.putSerializable("build", build as Serializable?)

        }
    }



    override fun onDestroy() {
        super.onDestroy()
        if (build != null && build is AlbumImageBuild) {
            // Empties the whole shared cache, not only the statuses this album added.
            WApplication.cStatusCache.clear()
        }

    }
}
