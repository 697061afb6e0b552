/*
 * Pages a list of image addresses in a ViewPager. Each page is a new ImageView that Picasso fills
 * asynchronously from its address. The view is added to the container when the page is created and
 * removed when it is destroyed.
 */
package dto.saldorapido.VIEWHOLDER;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Paginas de imagenes de un articulo; las direcciones vacias no dan pagina.
 */
public class recyclerView_adapter extends PagerAdapter {
    private final Context context;
    private final List<String> imageUrls = new ArrayList<>();

    /**
     * Null and empty entries are dropped, so page positions count only usable addresses. For
     * example, {"a", "", "b"} gives 2 pages.
     */
    public recyclerView_adapter(Context context, String[] imageUrls) {
        this.context = context;
        for (String url : imageUrls) {
            if (!TextUtils.isEmpty(url)) this.imageUrls.add(url);
        }
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key returned by instantiateItem is the ImageView itself, so a view matches only
        // its own object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Picasso.get().load(imageUrls.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
