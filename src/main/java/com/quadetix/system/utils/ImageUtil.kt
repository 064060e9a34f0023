/*
 * Shows an image full screen in a dialog, loading it with Glide from any source Glide accepts.
 * fullScreen builds a bare fullscreen-styled Dialog around a new ImageView, while fullScreenCustom
 * fills the ImageView of the dialog_big_img layout.
 */
package com.quadetix.system.utils

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quadetix.system.R
import com.quadetix.system.widget.dialog.AlertDialog
import kotlin.jvm.JvmStatic

object ImageUtil {

    @JvmStatic
    fun fullScreen(context: Context?, imgUrl: Any?) {
        val dialog = Dialog(context!!, R.style.dialog_fullscreen)
        val imageView = ImageView(context)
        // Tapping anywhere on the image closes the dialog.
        imageView.setOnClickListener { dialog.dismiss() }
        Glide.with(context).load(imgUrl)
            .apply(RequestOptions())
            .into(imageView)
        dialog.setContentView(imageView)
        dialog.show()
    }

    @JvmStatic
    fun fullScreenCustom(context: Context?, imgUrl: Any?) {
        val dialog = AlertDialog.Builder(context).setContentView(R.layout.dialog_big_img)
            .fullScreen()
            .showInCenter(false)
            .show()
        val imageView = dialog.getView(R.id.iv_cells_img) as ImageView
        // The dialog is already showing, so the image appears once Glide finishes loading.
        Glide.with(context!!).load(imgUrl)
            .apply(RequestOptions())
            .into(imageView)

        // In this variant only the close view dismisses the dialog, by cancelling it.
        dialog.getView<View>(R.id.iv_close).setOnClickListener { dialog.cancel() }
    }
}
