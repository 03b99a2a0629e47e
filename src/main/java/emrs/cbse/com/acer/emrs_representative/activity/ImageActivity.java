/*
 * Displays a photo that the starting intent carries as a Parcelable Bitmap under the "name" extra,
 * setting it once on the layout's imageView at creation.
 */
package emrs.cbse.com.acer.emrs_representative.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import emrs.cbse.com.acer.emrs_representative.R;

/** Shows the step photo passed as a Bitmap under the extra "name". */
public class ImageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        Bitmap photo = getIntent().getParcelableExtra("name");
        // findViewById only finds the view after setContentView above has inflated activity_image.
        ImageView imageView = findViewById(R.id.imageView);
        imageView.setImageBitmap(photo);
    }
}
