package com.pritatra.iconstructorfull;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.pritatra.iconstructorfull.CustomObservables.ObservableColor;
import com.pritatra.iconstructorfull.CustomObservables.ObservableImage;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Shared helpers: the appfilter and app colour tables, the installed launcher apps, file and URI
 * reading, and the icon renderer.
 */
public class Utils {
    private static final String IMAGE_PREFIX = "url: ";
    private static final Pattern ILLEGALS = Pattern.compile("[{}:\\[\\]\"']");

    /**
     * Launch component string ("ComponentInfo{pkg/cls}") to drawable name, from res/xml/appfilter.
     */
    public static Map<String, String> makeAppLaunchInfo(Resources res) {
        return readItems(res.getXml(R.xml.appfilter), "component", "drawable");
    }

    /**
     * The appfilter the other way round: drawable name to every component that uses it.
     */
    public static Map<String, List<String>> makeReverseAppfilterMap(Resources res) {
        Map<String, List<String>> reverseMap = new HashMap<>();
        for (Map.Entry<String, String> entry : makeAppLaunchInfo(res).entrySet()) {
            List<String> components = reverseMap.get(entry.getValue());
            if (components == null) {
                components = new ArrayList<>();
                reverseMap.put(entry.getValue(), components);
            }
            components.add(entry.getKey());
        }
        return reverseMap;
    }

    /**
     * Drawable name to the colour of its app ("#RRGGBB"), from res/xml/app_colors.
     */
    public static Map<String, String> makeAppColorsMap(Resources res) {
        return readItems(res.getXml(R.xml.app_colors), "drawable", "color");
    }

    /**
     * Component to drawable name from the appfilter of an icon pack, read from that pack's
     * resources. A pack without res/xml/appfilter gives an empty map.
     */
    public static Map<String, String> makeAppsResourceMapFromIconPack(Resources res, String iconPackPackageName) {
        int appfilterId = res.getIdentifier("appfilter", "xml", iconPackPackageName);
        if (appfilterId == 0) {
            return new HashMap<>();
        }
        return readItems(res.getXml(appfilterId), "component", "drawable");
    }

    /**
     * Reads the two attributes of every <item> tag; items missing either are skipped.
     */
    private static Map<String, String> readItems(XmlResourceParser parser, String keyAttribute, String valueAttribute) {
        Map<String, String> items = new HashMap<>();
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    String key = parser.getAttributeValue(null, keyAttribute);
                    String value = parser.getAttributeValue(null, valueAttribute);
                    if (key != null && value != null) {
                        items.put(key, value);
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(Constants.LOG, "Error reading xml items", e);
        } finally {
            parser.close();
        }
        return items;
    }

    /**
     * Every activity a launcher shows (ACTION_MAIN, CATEGORY_LAUNCHER).
     */
    public static ArrayList<ResolveInfo> makeAppsList(PackageManager pm) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return new ArrayList<>(pm.queryIntentActivities(mainIntent, 0));
    }

    /**
     * "ComponentInfo{pkg/cls}" gives "pkg".
     */
    public static String componentStringToPackageName(String componentString) {
        return componentString.substring(componentString.indexOf('{') + 1, componentString.indexOf('/'));
    }

    /**
     * True when the text holds one of {}:[]"' which the stored style format cannot take in a name.
     */
    public static boolean containsIllegals(String toExamine) {
        return ILLEGALS.matcher(toExamine).find();
    }

    /**
     * A file path for a file or content URI. A content URI without a file path of its own (the
     * media store's data column) is copied into the cache folder, and the copy's path is returned.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (cursor.moveToFirst() && column >= 0 && cursor.getString(column) != null) {
                    return cursor.getString(column);
                }
            } finally {
                cursor.close();
            }
        }
        File copy = new File(context.getCacheDir(), uri.getLastPathSegment());
        try {
            InputStream in = resolver.openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            copy(in, out);
            out.close();
        } catch (IOException e) {
            Log.e(Constants.LOG, "Cannot copy " + uri, e);
        }
        return copy.getPath();
    }

    /**
     * The whole file as text, byte for byte (UTF-8).
     */
    public static String getStringFromFile(String filePath) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(new FileInputStream(filePath), out);
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }

    /**
     * True when a layer uses a picture from a file ("url: <path>"), which a shared style does not
     * carry.
     */
    public static boolean doesStyleContainImage(Style style) {
        for (Layer layer : style.getList()) {
            if (usesImageFile(layer.getImage())) {
                return true;
            }
        }
        return false;
    }

    private static boolean usesImageFile(ObservableImage image) {
        return image.getUseImage() && image.getImageString() != null && image.getImageString().startsWith(IMAGE_PREFIX);
    }

    public static void showErrorMessage(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * Draws the drawable into a new bitmap of its intrinsic size (at least 1 x 1), so the result
     * never shares pixels with the drawable.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Renders a style for one app: a bitmap the size of the glyph, with the style's layers drawn in
     * list order, the first at the bottom. Per layer:
     * <ul>
     * <li>size: percent of the icon, centred (100 fills it);</li>
     * <li>shape "icon" draws the glyph, "circle", "square" and "roundedsquare" draw that shape;</li>
     * <li>the shape is filled with colour 1, with the app's colour from appColors[drawableName]
     * instead when useAppColor, and as a gradient to colour 2 at the angle when isGradient. The
     * colours' alpha is ignored: transparency sets the opacity;</li>
     * <li>a picture replaces the glyph and fills the other shapes: the image file when useImage
     * with "url: path", else the app's icon when useOriginalIcon, else the drawable the icon pack
     * gives this app;</li>
     * <li>filter "grayscale" removes the colour;</li>
     * <li>shadow level above 0 draws the layer's outline in the shadow colour below it, moved
     * down and right by level percent of the icon;</li>
     * <li>transparency: percent opacity;</li>
     * <li>translation: moves the layer by 1/400 of the icon per unit, so the bars' -200 to 200
     * reach half the icon either way.</li>
     * </ul>
     */
    public static Bitmap makeIcon(Bitmap glyph, Bitmap appIcon, Style style, Map<String, String> appColors, String drawableName, PackageManager pm) {
        int width = glyph.getWidth();
        int height = glyph.getHeight();
        Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        for (Layer layer : style.getList()) {
            Bitmap layerBitmap = drawLayer(layer, glyph, appIcon, appColors, drawableName, pm);
            float dx = layer.getTranslation().getPositionX() * width / 400f;
            float dy = layer.getTranslation().getPositionY() * height / 400f;
            int opacity = layer.getTransparency() * 255 / 100;
            int shadowLevel = layer.getShadow().getShadowLevel();
            if (shadowLevel > 0) {
                Paint shadowPaint = new Paint();
                shadowPaint.setColor(opaque(layer.getShadow().getColor()));
                shadowPaint.setAlpha(opacity);
                float offset = shadowLevel * width / 100f;
                canvas.drawBitmap(layerBitmap.extractAlpha(), dx + offset, dy + offset, shadowPaint);
            }
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAlpha(opacity);
            if ("grayscale".equals(layer.getFilter().getString())) {
                ColorMatrix grayscale = new ColorMatrix();
                grayscale.setSaturation(0);
                paint.setColorFilter(new ColorMatrixColorFilter(grayscale));
            }
            canvas.drawBitmap(layerBitmap, dx, dy, paint);
        }
        return icon;
    }

    private static Bitmap drawLayer(Layer layer, Bitmap glyph, Bitmap appIcon, Map<String, String> appColors, String drawableName, PackageManager pm) {
        int width = glyph.getWidth();
        int height = glyph.getHeight();
        Bitmap layerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(layerBitmap);
        float sizeX = width * layer.getSize() / 100f;
        float sizeY = height * layer.getSize() / 100f;
        RectF rect = new RectF((width - sizeX) / 2, (height - sizeY) / 2, (width + sizeX) / 2, (height + sizeY) / 2);
        Bitmap picture = pictureOf(layer, appIcon, drawableName, pm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // First the shape, then its fill drawn over it in SRC_IN, which keeps the shape's outline.
        String shape = layer.getShape().getString();
        if ("circle".equals(shape)) {
            canvas.drawOval(rect, paint);
        } else if ("square".equals(shape)) {
            canvas.drawRect(rect, paint);
        } else if ("roundedsquare".equals(shape)) {
            canvas.drawRoundRect(rect, sizeX / 5, sizeY / 5, paint);
        } else if (picture != null) {
            canvas.drawBitmap(picture, null, rect, paint);
            return layerBitmap;
        } else {
            canvas.drawBitmap(glyph, null, rect, paint);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (picture != null) {
            canvas.drawBitmap(picture, null, rect, paint);
            return layerBitmap;
        }
        ObservableColor color = layer.getColor();
        int color1 = color.getColor1();
        if (color.getUseAppColor() && appColors != null && appColors.get(drawableName) != null) {
            color1 = Color.parseColor(appColors.get(drawableName));
        }
        if (color.getIsGradient()) {
            double angle = Math.toRadians(color.getAngle());
            float rx = (float) Math.cos(angle) * sizeX / 2;
            float ry = (float) Math.sin(angle) * sizeY / 2;
            paint.setShader(new LinearGradient(rect.centerX() - rx, rect.centerY() - ry, rect.centerX() + rx, rect.centerY() + ry,
                    opaque(color1), opaque(color.getColor2()), Shader.TileMode.CLAMP));
        } else {
            paint.setColor(opaque(color1));
        }
        canvas.drawRect(rect, paint);
        return layerBitmap;
    }

    private static int opaque(int color) {
        return color | 0xFF000000;
    }

    /**
     * The picture a layer shows instead of a plain fill, or null.
     */
    private static Bitmap pictureOf(Layer layer, Bitmap appIcon, String drawableName, PackageManager pm) {
        ObservableImage image = layer.getImage();
        if (usesImageFile(image)) {
            Bitmap picture = BitmapFactory.decodeFile(image.getImageString().substring(IMAGE_PREFIX.length()));
            if (picture != null) {
                return picture;
            }
        }
        if (image.getUseOriginalIcon()) {
            return appIcon;
        }
        return iconPackPicture(layer.getIconPack().getIconPackPackageName(), drawableName, pm);
    }

    /**
     * The icon pack's drawable for the app behind drawableName: the pack's appfilter maps each of
     * the components that our appfilter gives that drawable.
     */
    private static Bitmap iconPackPicture(String packageName, String drawableName, PackageManager pm) {
        Map<String, List<String>> reverseAppfilter = DataHolder.getReverseAppLaunchInfo();
        if (packageName == null || packageName.equals("none") || reverseAppfilter == null || reverseAppfilter.get(drawableName) == null) {
            return null;
        }
        try {
            Resources packResources = pm.getResourcesForApplication(packageName);
            Map<String, String> packAppfilter = DataHolder.getIconPackAppfilters(packResources, packageName).get(packageName);
            for (String component : reverseAppfilter.get(drawableName)) {
                String packDrawable = packAppfilter.get(component);
                int id = packDrawable == null ? 0 : packResources.getIdentifier(packDrawable, "drawable", packageName);
                if (id != 0) {
                    return BitmapFactory.decodeResource(packResources, id);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(Constants.LOG, "Icon pack not found: " + packageName, e);
        }
        return null;
    }
}
