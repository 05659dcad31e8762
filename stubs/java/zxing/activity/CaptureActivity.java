/*
 * Stand-in for zxing.activity.CaptureActivity, the camera QR scanner module the app bundled: in
 * place of a camera frame it reads the image file capture.png from the app's files directory (the
 * run puts the picture of a QR code there), decodes it with the served com.google.zxing:core and
 * returns RESULT_OK with the text in extra "result"; with no readable code it returns
 * RESULT_CANCELED.
 */
package zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap frame = BitmapFactory.decodeFile(new File(getFilesDir(), "capture.png").getPath());
		try {
			int w = frame.getWidth(), h = frame.getHeight();
			int[] pixels = new int[w * h];
			frame.getPixels(pixels, 0, w, 0, 0, w, h);
			String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(w, h, pixels)))).getText();
			setResult(RESULT_OK, new Intent().putExtra("result", text));
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
