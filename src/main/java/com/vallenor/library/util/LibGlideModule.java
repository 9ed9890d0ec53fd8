package com.vallenor.library.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Size;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.module.GlideModule;
import com.vallenor.library.Config;

import java.io.InputStream;

/**
 * The app's Glide components, found by Glide through the manifest meta-data: image sizes
 * ({@link Size}, read from the image header only, for BannerHelper) and image URLs of the app's
 * servers fetched where the server setting points (plain URLs reach the {@link GlideUrl} loader
 * through Glide's own String and Uri loaders).
 */
@SuppressWarnings("deprecation")
public class LibGlideModule implements GlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.prepend(GlideUrl.class, InputStream.class, new ServerGlideUrlLoaderFactory());
        registry.append(InputStream.class, Size.class, new SizeDecoder());
    }

    /** Decodes only the bounds of an image. */
    static class SizeDecoder implements ResourceDecoder<InputStream, Size> {
        @Override
        public boolean handles(@NonNull InputStream source, @NonNull Options options) {
            return true;
        }

        @Override
        public Resource<Size> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(source, null, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            return new SimpleResource<>(new Size(bounds.outWidth, bounds.outHeight));
        }
    }

    /** Loads a {@link GlideUrl} that the server setting rewrites from its rewritten address, with the same headers. */
    static class ServerGlideUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            ModelLoader<GlideUrl, InputStream> urlLoader = multiFactory.build(GlideUrl.class, InputStream.class);
            return new ModelLoader<GlideUrl, InputStream>() {
                @Override
                public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
                    return urlLoader.buildLoadData(new GlideUrl(Config.resolveUrl(model.toStringUrl()), model::getHeaders), width, height, options);
                }

                @Override
                public boolean handles(@NonNull GlideUrl model) {
                    return !model.toStringUrl().equals(Config.resolveUrl(model.toStringUrl()));
                }
            };
        }

        @Override
        public void teardown() {
        }
    }
}
