/*
 * Holds the settings for one icon layer: name, size, transparency and observable parts for colour,
 * shadow, translation, shape, image, filter and icon pack. Size and transparency raise
 * data-binding change notifications when set, while the parts are observable objects of their own.
 * toString writes the layer as JSON through LayerSerializer, and the two-argument constructor
 * reads such a string back through LayerDeserializer, so the two must agree on keys and encoding.
 * duplicate and resetLayer build a temporary layer this way or with defaults and adopt its parts,
 * leaving the name alone.
 */
package com.pritatra.iconstructorfull;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.pritatra.iconstructorfull.CustomObservables.ObservableColor;
import com.pritatra.iconstructorfull.CustomObservables.ObservableIconPack;
import com.pritatra.iconstructorfull.CustomObservables.ObservableImage;
import com.pritatra.iconstructorfull.CustomObservables.ObservablePosition;
import com.pritatra.iconstructorfull.CustomObservables.ObservableShadow;
import com.pritatra.iconstructorfull.CustomObservables.ObservableString;

import java.lang.reflect.Type;

public class Layer extends BaseObservable {

    public String name;
    private int size, transparency;
    public ObservableColor color;
    public ObservableShadow shadow;
    public ObservablePosition translation;
    public ObservableString shape;
    public ObservableImage image;
    public ObservableString filter;
    public ObservableIconPack iconPack;

    /**
     * Defaults: shape "icon"; image, filter and icon pack "none"; size and transparency 100;
     * colour, shadow and translation all zero. resetLayer relies on these values.
     */
    public Layer(String name) {
        this.name = name;
        this.shape=new ObservableString("icon");
        this.image=new ObservableImage("none", false, false);
        this.filter=new ObservableString("none");
        this.iconPack=new ObservableIconPack("none", "none");
        setSize(100);
        setTransparency(100);
        color = new ObservableColor(0, 0, 0, false, false);
        shadow = new ObservableShadow(0, 0);
        translation = new ObservablePosition(0, 0);
    }


    /**
     * Parses JSON produced by toString via LayerDeserializer, then takes over the parsed layer's
     * name, numbers and part objects. The object overloads of the setters are the ones chosen
     * here, so the fields point at the parsed objects rather than being filled in.
     */
    public Layer(String layerString, boolean isRebuild){

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Layer.class, new LayerDeserializer())
                .create();

        Type collectionType = new TypeToken<Layer>(){}.getType();
        // Malformed JSON or a missing key surfaces as an exception from here, and the constructor
        // does not complete.
        Layer tempLayer=gson.fromJson(layerString, collectionType);

        setName(tempLayer.getName());
        setSize(tempLayer.getSize());
        setTransparency(tempLayer.getTransparency());
        setColor(tempLayer.getColor());
        setShadow(tempLayer.getShadow());
        setTranslation(tempLayer.getTranslation());
        setShape(tempLayer.getShape());
        setImage(tempLayer.getImage());
        setFilter(tempLayer.getFilter());
        setIconPack(tempLayer.getIconPack());


    }


    /**
     * Writes name, size and transparency as plain properties and each part as the Gson output of
     * that part stored as a string value, not as a nested object. Values are read from the
     * enclosing Layer's getters, not from the layer argument; toString creates the serializer on
     * the same layer it serializes, so the two coincide.
     */
    public class LayerSerializer implements JsonSerializer<Layer> {

        @Override
        public JsonElement serialize(Layer layer, Type typeOfSrc, JsonSerializationContext context){

            // A plain Gson with no adapters suffices for the parts, since none of them is a Layer.
            Gson tempGson= new Gson();

            JsonObject obj = new JsonObject();

            obj.addProperty("name", getName());
            obj.addProperty("size", getSize());
            obj.addProperty("transparency", getTransparency());

            java.lang.reflect.Type tempType=new TypeToken<ObservableColor>(){}.getType();
            String colorString=tempGson.toJson(getColor(), tempType);
            obj.addProperty("color", colorString);

            tempType=new TypeToken<ObservableShadow>(){}.getType();
            String shadowString=tempGson.toJson(getShadow(), tempType);
            obj.addProperty("shadow", shadowString);

            tempType=new TypeToken<ObservablePosition>(){}.getType();
            String translationString=tempGson.toJson(getTranslation(), tempType);
            obj.addProperty("translation", translationString);

            tempType=new TypeToken<ObservableString>() {}.getType();
            String shapeString=tempGson.toJson(getShape(), tempType);
            obj.addProperty("shape", shapeString);

            tempType=new TypeToken<ObservableImage>() {}.getType();
            String imageString=tempGson.toJson(getImage(), tempType);
            obj.addProperty("image", imageString);

            tempType=new TypeToken<ObservableString>() {}.getType();
            String filterString=tempGson.toJson(getFilter(), tempType);
            obj.addProperty("filter", filterString);

            tempType=new TypeToken<ObservableIconPack>() {}.getType();
            String iconPackString=tempGson.toJson(getIconPack(), tempType);
            // The key is lower-case "iconpack", and the deserializer must read it under exactly
            // that name.
            obj.addProperty("iconpack", iconPackString);

            return obj;
        }

    }

    /**
     * Reverses LayerSerializer: starts from a default Layer built with the name, then sets each
     * number and decodes each string-encoded part with a plain Gson. Every key is required, since
     * JsonObject.get returns null for an absent one and the following getAsString or getAsInt then
     * throws NullPointerException.
     */
    public class LayerDeserializer implements JsonDeserializer<Layer> {

        @Override
        public Layer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) throws JsonParseException {

            Gson tempGson= new Gson();

            JsonObject obj = json.getAsJsonObject();

            String name = obj.get("name").getAsString();
            // The defaults set by this constructor are all overwritten below, so only the name is
            // kept from it.
            Layer tempLayer=new Layer(name);

            int size = obj.get("size").getAsInt();
            tempLayer.setSize(size);

            int transparency = obj.get("transparency").getAsInt();
            tempLayer.setTransparency(transparency);

            String colorString = obj.get("color").getAsString();

            java.lang.reflect.Type tempType=new TypeToken<ObservableColor>(){}.getType();
            // Parsed a second time because the part was stored as a string, not as an object.
            ObservableColor tempColor = tempGson.fromJson(colorString, tempType);

            tempLayer.setColor(tempColor);

            String shadowString = obj.get("shadow").getAsString();

            tempType=new TypeToken<ObservableShadow>(){}.getType();
            ObservableShadow tempShadow = tempGson.fromJson(shadowString, tempType);

            tempLayer.setShadow(tempShadow);

            String translationString = obj.get("translation").getAsString();

            tempType=new TypeToken<ObservablePosition>(){}.getType();
            ObservablePosition tempTranslation = tempGson.fromJson(translationString, tempType);

            tempLayer.setTranslation(tempTranslation);

            String shapeString = obj.get("shape").getAsString();

            tempType=new TypeToken<ObservableString>() {}.getType();
            ObservableString tempShape = tempGson.fromJson(shapeString, tempType);

            tempLayer.setShape(tempShape);

            String imageString = obj.get("image").getAsString();

            tempType=new TypeToken<ObservableImage>() {}.getType();
            ObservableImage tempImage = tempGson.fromJson(imageString, tempType);

            tempLayer.setImage(tempImage);

            String filterString = obj.get("filter").getAsString();

            tempType=new TypeToken<ObservableString>() {}.getType();
            ObservableString tempFilter = tempGson.fromJson(filterString, tempType);

            tempLayer.setFilter(tempFilter);

            String iconPackString = obj.get("iconpack").getAsString();

            tempType=new TypeToken<ObservableIconPack>() {}.getType();
            ObservableIconPack tempIconPack = tempGson.fromJson(iconPackString, tempType);

            tempLayer.setIconPack(tempIconPack);

            return tempLayer;
        }

    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Bindable
    public int getSize() {
        return size;
    }

    /**
     * A change notification is raised even when the value is unchanged; no equality check is made.
     */
    public void setSize(int size) {
        this.size = size;
        notifyPropertyChanged(BR.size);
    }

    //Color methods

    public ObservableColor getColor(){

        return color;

    }

    /**
     * Mutates the existing ObservableColor in place, so anything already watching that object sees
     * the change, unlike setColor(ObservableColor), which swaps the reference.
     */
    public void setColor(int color1, int color2, int angle, boolean isGradient, boolean useAppColor){

        this.color.setColor1(color1);
        this.color.setColor2(color2);
        this.color.setAngle(angle);
        this.color.setIsGradient(isGradient);
        this.color.setUseAppColor(useAppColor);

    }

    //Shadow methods

    public ObservableShadow getShadow(){

        return shadow;

    }

    /**
     * Like the colour setter, this updates the current shadow object rather than replacing it.
     */
    public void setShadow(int shadowLevel, int color){

        this.shadow.setShadowLevel(shadowLevel);
        this.shadow.setColor(color);

    }

    //Position methods

    public ObservablePosition getTranslation(){

        return this.translation;

    }


    public void setTranslation(int x, int y){

        this.translation.setPositionX(x);
        this.translation.setPositionY(y);

    }

    @Bindable
    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
        notifyPropertyChanged(BR.transparency);
    }

    //Shape methods

    public ObservableString getShape(){

        return this.shape;

    }

    /**
     * The String overload updates the current shape object; the ObservableString overload below
     * replaces it.
     */
    public void setShape(String shape){

        this.shape.setString(shape);

    }

    //Image methods

    public ObservableImage getImage(){

        return image;

    }

    public void setImage(String image, boolean useImage, boolean useAppImage){

        this.image.setImageString(image);
        this.image.setUseImage(useImage);
        this.image.setUseOriginalIcon(useAppImage);

    }

    public ObservableIconPack getIconPack(){

        return iconPack;

    }

    /**
     * Replaces the reference, so holders of the previous ObservableIconPack keep the old object.
     */
    public void setIconPack(ObservableIconPack iconPack) {

        this.iconPack = iconPack;

    }

    public void setIconPack(String iconPackName, String iconPackPackageName) {

        this.iconPack.setIconPackName(iconPackName);
        this.iconPack.setIconPackPackageName(iconPackPackageName);

    }

    //Filter methods

    public ObservableString getFilter(){

        return this.filter;

    }

    public void setFilter(String filter){

        this.filter.setString(filter);

    }

    /**
     * Compares the two ints first so cheap mismatches return early, then the name and every part
     * through their own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Layer that = (Layer) o;

        return    this.getSize() == that.getSize() &&
                        this.getTransparency() == that.getTransparency() &&
                        this.getName().equals(that.getName()) &&
                        this.getColor().equals(that.getColor()) &&
                        this.getShadow().equals(that.getShadow()) &&
                        this.getTranslation().equals(that.getTranslation()) &&
                        this.getShape().equals(that.getShape()) &&
                        this.getImage().equals(that.getImage()) &&
                        this.getFilter().equals(that.getFilter()) &&
                        this.getIconPack().equals(that.getIconPack());
    }

    /**
     * Builds a new Gson on each call; its output is the format the rebuilding constructor parses.
     */
    @Override
    public String toString(){

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Layer.class, new LayerSerializer())
                .create();

        String layerString = gson.toJson(this);

        return layerString;

    }

    /**
     * These object setters assign references without raising any Layer change notification, and
     * are used where a whole part is taken over from another layer.
     */
    public void setColor(ObservableColor color) {

        this.color = color;
    }

    public void setShadow(ObservableShadow shadow) {

        this.shadow = shadow;

    }

   public void setTranslation(ObservablePosition translation) {

        this.translation = translation;

    }

    public void setShape(ObservableString shape) {

        this.shape = shape;

    }

    public void setImage(ObservableImage image) {

        this.image = image;

    }

    public void setFilter(ObservableString filter) {

        this.filter = filter;

    }

    /**
     * Takes default parts from a throwaway layer instead of resetting the current objects, so
     * anything holding the old part objects keeps their values; the name is left as is.
     */
    public void resetLayer() {

        Layer tempLayer = new Layer("null");

        this.setSize(tempLayer.getSize());
        this.setTransparency(tempLayer.getTransparency());
        this.setColor(tempLayer.getColor());
        this.setShadow(tempLayer.getShadow());
        this.setTranslation(tempLayer.getTranslation());
        this.setShape(tempLayer.getShape());
        this.setImage(tempLayer.getImage());
        this.setFilter(tempLayer.getFilter());
        this.setIconPack(tempLayer.getIconPack());

    }

    /**
     * Copies every part of the argument except its name into this layer and returns this layer.
     * The parts are fresh copies, so the two layers share no observable object.
     */
    public Layer duplicate(Layer layer) {

        // The JSON round trip through toString and the rebuilding constructor is what produces the
        // copies; the parameter is reassigned, so the caller's layer is never touched.
        layer = new Layer(layer.toString(), true);

        this.setSize(layer.getSize());
        this.setTransparency(layer.getTransparency());
        this.setColor(layer.getColor());
        this.setShadow(layer.getShadow());
        this.setTranslation(layer.getTranslation());
        this.setShape(layer.getShape());
        this.setImage(layer.getImage());
        this.setFilter(layer.getFilter());
        this.setIconPack(layer.getIconPack());

        return this;

    }
}
