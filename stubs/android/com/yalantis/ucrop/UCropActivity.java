/*
 * Stand-in for uCrop's crop screen (uCrop is not on a registry this build uses): it shows the
 * picked image, and on "done" crops the middle square, writes it as JPEG to the output URI and
 * returns that URI; on failure it returns result 96 with the error. The fields keep the short
 * names the app reads.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yalantis.ucrop.view.GestureCropImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    public static final int RESULT_ERROR = 96;
    /** The image being cropped. */
    public GestureCropImageView n;
    /** The rotation label. */
    public TextView w;
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        n = new GestureCropImageView(this);
        w = new TextView(this);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndFinish();
            }
        });
        root.addView(n, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(w);
        root.addView(done);
        setContentView(root);
        try {
            source = decode((Uri) getIntent().getParcelableExtra(EXTRA_INPUT_URI));
            n.setImageBitmap(source);
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("cannot decode " + uri);
            }
            return bitmap;
        }
    }

    /** Crops the centre square of the image and writes it to the output URI. */
    void cropAndFinish() {
        if (source == null) {
            return;
        }
        Uri output = getIntent().getParcelableExtra(EXTRA_OUTPUT_URI);
        // This stub always cuts the centre square of the decoded image, ignoring zoom, rotation
        // and any asked aspect ratio or size, unlike uCrop, which crops the area framed in its
        // view.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            if (out == null || !square.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot write " + output);
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_URI, output));
            finish();
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    private void fail(Throwable error) {
        setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_ERROR, error));
        finish();
    }
}
