/*
 * Checks Utils.makeIcon pixel by pixel. Each render test builds a Style from Layer objects and
 * renders it over a 100 x 100 glyph holding a white square and a solid-colour app icon. It then
 * reads pixels at chosen points to show what one property does. Every render call shares the same
 * glyph, app icon and single groupme app colour, so expected colours follow from these. The later
 * tests cover Utils' name check, Style's layer numbering and copying, and round trips of Layer and
 * Style through their text form.
 */
package com.pritatra.iconstructorfull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The renderer's rules (each layer property's effect) and the style rules the editor rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderTest extends Phone {
    /**
     * Only groupme has an app colour, so rendering for any other name shows the fallback.
     */
    static final Map<String, String> APP_COLORS = Collections.singletonMap("groupme", "#00AFF0");

    /**
     * 100 x 100 glyph: an opaque square from 25 to 75 on a transparent ground.
     */
    static Bitmap glyph() {
        // ARGB_8888 keeps colours exact; pixels outside 25 to 74 on either axis stay 0, fully
        // transparent.
        Bitmap glyph = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 25; x < 75; x++) {
            for (int y = 25; y < 75; y++) {
                glyph.setPixel(x, y, Color.WHITE);
            }
        }
        return glyph;
    }

    /**
     * Layers are added in the order given; the app icon is one opaque colour so a layer that draws
     * it shows exactly that colour, and every render uses the groupme app colour and the real
     * package manager.
     */
    static Bitmap render(Layer... layers) {
        Style style = new Style();
        Collections.addAll(style.getList(), layers);
        Bitmap appIcon = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        appIcon.eraseColor(0xFF00897B);
        return Utils.makeIcon(glyph(), appIcon, style, APP_COLORS, "groupme", app().getPackageManager());
    }

    /**
     * A layer named layer1 with only its shape set; every other property keeps its default.
     */
    static Layer layer(String shape) {
        Layer layer = new Layer("layer1");
        layer.setShape(shape);
        return layer;
    }

    @Test
    public void shapeSizeAndTranslationPlaceTheLayer() {
        // The default layer turns the glyph's centre black and leaves the corner at 10,10
        // transparent.
        Bitmap icon = render(new Layer("layer1"));
        assertColor(Color.BLACK, icon.getPixel(50, 50));
        assertEquals(0, icon.getPixel(10, 10));

        // Shapes are told apart at their edges: square fills 2,2; circle leaves 5,5 empty but
        // reaches 3,50; roundedsquare leaves 1,1 empty but fills the middle of the top edge.
        assertColor(Color.BLACK, render(layer("square")).getPixel(2, 2));
        Bitmap circle = render(layer("circle"));
        assertEquals(0, circle.getPixel(5, 5));
        assertColor(Color.BLACK, circle.getPixel(3, 50));
        Bitmap rounded = render(layer("roundedsquare"));
        assertEquals(0, rounded.getPixel(1, 1));
        assertColor(Color.BLACK, rounded.getPixel(50, 1));

        // At size 50 the square leaves 20,50 empty and fills 30,50. Translation 200,-100 then
        // empties 30,50 and fills 90,10, so positive x moves right and negative y moves up.
        Layer half = layer("square");
        half.setSize(50);
        assertEquals(0, render(half).getPixel(20, 50));
        assertColor(Color.BLACK, render(half).getPixel(30, 50));
        half.setTranslation(200, -100);
        Bitmap moved = render(half);
        assertEquals(0, moved.getPixel(30, 50));
        assertColor(Color.BLACK, moved.getPixel(90, 10));
    }

    @Test
    public void colourGradientAndAppColourFillTheShapeOpaquely() {
        Layer layer = layer("square");
        // Colour1 has alpha 0 yet the pixel is opaque red, so the fill ignores the colour's alpha;
        // transparency is a separate property.
        layer.setColor(0x00FF0000, Color.BLUE, 0, false, false);
        assertColor(Color.RED, render(layer).getPixel(50, 50));

        // With the gradient flag at angle 0 the fill runs from colour1 at the left edge to colour2
        // at the right; at 90 the bottom edge shows colour2, and assertNear allows for blending.
        layer.setColor(Color.RED, Color.BLUE, 0, true, false);
        Bitmap gradient = render(layer);
        assertNear(Color.RED, gradient.getPixel(0, 50));
        assertNear(Color.BLUE, gradient.getPixel(99, 50));
        layer.setColor(Color.RED, Color.BLUE, 90, true, false);
        assertNear(Color.BLUE, render(layer).getPixel(0, 99));

        // The last flag fills with the app colour instead, here groupme's #00AFF0. Rendering for
        // talk, which has no entry, falls back to colour1, even with a null package manager.
        layer.setColor(Color.RED, Color.BLUE, 0, false, true);
        assertColor(0xFF00AFF0, render(layer).getPixel(50, 50));
        Style style = new Style();
        style.getList().add(layer);
        Bitmap noAppColour = Utils.makeIcon(glyph(), glyph(), style, APP_COLORS, "talk", null);
        assertColor(Color.RED, noAppColour.getPixel(50, 50));
    }

    @Test
    public void transparencyShadowAndFilterChangeTheLayersPixels() {
        Layer layer = layer("square");
        layer.setSize(50);
        layer.setTransparency(50);
        // Transparency 50 gives alpha 127, about half of 255.
        assertEquals(127, Color.alpha(render(layer).getPixel(50, 50)));

        // At transparency 100 the point 80,80, outside the size-50 square, is empty; a green
        // shadow of 10 reaches it while the centre still reads black.
        layer.setTransparency(100);
        assertEquals(0, render(layer).getPixel(80, 80));
        layer.setShadow(10, Color.GREEN);
        Bitmap shadowed = render(layer);
        assertColor(Color.GREEN, shadowed.getPixel(80, 80));
        assertColor(Color.BLACK, shadowed.getPixel(50, 50));

        // A grayscale filter turns pure red into equal, nonzero red, green and blue.
        layer.setColor(Color.RED, 0, 0, false, false);
        layer.setFilter("grayscale");
        int gray = render(layer).getPixel(50, 50);
        assertTrue(Color.red(gray) > 0 && Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
    }

    @Test
    public void picturesReplaceTheGlyphAndFillOtherShapes() throws Exception {
        Layer layer = new Layer("layer1");
        // A url: path draws that picture into the corner, and a path that does not exist draws
        // nothing there while the centre stays black, so a missing file does not stop the render.
        File picture = EditorTest.png(10, Color.YELLOW);
        layer.setImage("url: " + picture.getPath(), true, false);
        assertColor(Color.YELLOW, render(layer).getPixel(5, 5));
        layer.setImage("url: " + picture.getPath() + ".gone", true, false);
        assertEquals(0, render(layer).getPixel(5, 5));
        assertColor(Color.BLACK, render(layer).getPixel(50, 50));

        // Image none with the last flag fills the layer with the app icon's colour; a circle clips
        // it, leaving the corner empty.
        layer.setImage("none", false, true);
        assertColor(0xFF00897B, render(layer).getPixel(5, 5));
        layer.setShape("circle");
        assertEquals(0, render(layer).getPixel(5, 5));
        assertColor(0xFF00897B, render(layer).getPixel(50, 50));

        // freshProcess cleared the reverse appfilter map, so it is rebuilt before rendering a pack
        // layer; the installed pack colours the corner, and a package that is not installed falls
        // back to the black centre.
        EditorTest.installIconPack();
        DataHolder.setReverseAppLaunchInfo(Utils.makeReverseAppfilterMap(app().getResources()));
        Layer pack = new Layer("layer1");
        pack.setIconPack("Example pack", EditorTest.PACK);
        assertColor(0xFF9E9E9E, render(pack).getPixel(5, 5));
        pack.setIconPack("Example pack", "org.example.missing");
        assertColor(Color.BLACK, render(pack).getPixel(50, 50));
    }

    @Test
    public void layersAreDrawnInListOrderFirstAtTheBottom() {
        // Only the smaller top layer covers the centre, and the bottom shows at 10,10, so the
        // list's first layer is drawn first.
        Layer bottom = layer("square");
        bottom.setColor(Color.RED, 0, 0, false, false);
        Layer top = layer("square");
        top.setSize(50);
        top.setColor(Color.BLUE, 0, 0, false, false);
        Bitmap icon = render(bottom, top);
        assertColor(Color.BLUE, icon.getPixel(50, 50));
        assertColor(Color.RED, icon.getPixel(10, 10));
    }

    @Test
    public void namesWithStyleFormatCharactersAreIllegal() {
        // Each of { } : [ ] " ' makes a name illegal, while spaces, digits, dots and parentheses
        // are allowed.
        for (char illegal : "{}:[]\"'".toCharArray()) {
            assertTrue(Utils.containsIllegals("Blue" + illegal));
        }
        assertFalse(Utils.containsIllegals("Blue style 2.0 (dark)"));
    }

    @Test
    public void newLayersAreNamedOneAboveTheHighestNumber() {
        // New names take one more than the highest number among the layer names, not the layer
        // count: layers 1 and 7 give layer8, and an empty style gives layer1.
        Style style = new Style();
        assertEquals("layer1", style.getNewLayerName());
        style.getList().add(new Layer("layer1"));
        style.getList().add(new Layer("layer7"));
        assertEquals(7, style.getMaxLayerNumber());
        assertEquals("layer8", style.getNewLayerName());

        // duplicate copies the first layer's properties but keeps the new name, and setting the
        // copy's colour leaves the original's colour1 at 0, so the two share no colour.
        Layer copy = new Layer(style.getNewLayerName()).duplicate(style.getList().get(0));
        assertEquals("layer8", copy.getName());
        copy.setColor(Color.RED, 0, 0, false, false);
        assertEquals(0, style.getList().get(0).getColor().getColor1());
    }

    @Test
    public void stylesAndLayersSurviveTheirTextForm() {
        // Every property gets a non-default value, so parsing toString back checks each of them.
        Layer layer = layer("roundedsquare");
        layer.setSize(80);
        layer.setTransparency(40);
        layer.setColor(Color.RED, Color.BLUE, 45, true, true);
        layer.setShadow(3, Color.GREEN);
        layer.setTranslation(-20, 60);
        layer.setImage("url: /sdcard/a.png", true, false);
        layer.setFilter("grayscale");
        layer.setIconPack("Pack", "org.example.pack");
        assertEquals(layer, new Layer(layer.toString(), true));

        Style style = new Style();
        style.setName("Blue");
        style.getList().add(layer);
        style.getList().add(new Layer("layer2"));
        // Overrides read back as pairs; index 1 of the first pair holds the second value given
        // here.
        style.addIconOverride(GROUPME, "talk");
        Style read = new Style(style.toString());
        assertEquals(style, read);
        assertEquals("talk", read.getIconOverrides().get(0)[1]);
    }
}
