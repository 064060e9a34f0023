/*
 * Opens both full-screen image dialogs on a bare FragmentActivity with a picture at the address
 * built from the api.base.url system property. It checks that each dialog shows, that it loads the
 * picture, and that it closes: the plain dialog when its image is tapped, the custom one through
 * its close button.
 */
package com.quadetix.system.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.quadetix.system.AppTestBase;
import com.quadetix.system.R;
import com.quadetix.system.utils.ImageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The full-screen image dialogs. */
public class ImageUtilTest extends AppTestBase {

    @Test
    public void fullScreenClosesOnTapAndCustomFromClose() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String image = System.getProperty("api.base.url") + "img/cover1.png";

        ImageUtil.fullScreen(screen, image);
        Dialog plain = ShadowDialog.getLatestDialog();
        // The plain dialog's content frame holds the ImageView as its first child, so the view is
        // found by position rather than by id.
        ImageView full = (ImageView) ((ViewGroup) plain.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(plain.isShowing());
        waitFor("image", () -> full.getDrawable() != null);
        full.performClick();
        assertFalse(plain.isShowing());

        ImageUtil.fullScreenCustom(screen, image);
        Dialog custom = ShadowDialog.getLatestDialog();
        ImageView big = custom.findViewById(R.id.iv_cells_img);
        assertTrue(custom.isShowing());
        waitFor("big image", () -> big.getDrawable() != null);
        custom.findViewById(R.id.iv_close).performClick();
        assertFalse(custom.isShowing());
    }
}
