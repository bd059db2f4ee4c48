/*
 * Holds a named icon style: an ordered list of Layer objects plus icon overrides, each a
 * two-element array pairing a replaced icon name with its replacement. toString and the String
 * constructor convert it to and from JSON through Gson. The layer list and the override list are
 * written as JSON strings nested inside the outer object. Layer names follow the pattern "layer"
 * plus a number, which getMaxLayerNumber and getNewLayerName rely on.
 */
package com.pritatra.iconstructorfull;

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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Style {
	private String name;
	private List<Layer> list;
	private List<String[]> iconOverrides;
	
	public void setIconOverrides(List<String[]> iconOverrides) {
		this.iconOverrides = iconOverrides;
	}

	/**
	 * Starts with the name "unnamed" and empty mutable lists, so addIconOverride can append
	 * straight away.
	 */
	public Style() {
		setName("unnamed");
		setList(new ArrayList<Layer>());
		setIconOverrides(new ArrayList<String[]>()); 
	}

	
	/**
	 * Parses JSON in the shape toString produces and copies the three fields from the temporary
	 * Style the deserializer builds.
	 */
	public Style(String styleString) {
		Gson gson = new GsonBuilder().registerTypeAdapter(Style.class, new StyleDeserializer()).create();
		Type collectionType = new TypeToken<Style>(){}.getType();
		Style tempStyle = gson.fromJson(styleString, collectionType);
		this.setList(tempStyle.getList());
		this.setName(tempStyle.getName());
		this.setIconOverrides(tempStyle.getIconOverrides());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Layer> getList() {
		return list;
	}

	public void setList(List<Layer> list) {
		this.list = list;
	}

	// the overrides and layers are stored as nested JSON strings
	public class StyleDeserializer implements JsonDeserializer<Style> {
		@Override
		public Style deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) throws JsonParseException {
			Gson tempGson = new Gson();
			JsonObject obj = json.getAsJsonObject();
			String name = obj.get("name").getAsString();
			List<String[]> iconOverrides = null;
			// Each field holds its own JSON as a string, e.g. "iconOverrides":"[[\"a\",\"b\"]]",
			// so it is read as a string and parsed a second time.
			String iconOverrideString = obj.get("iconOverrides").getAsString();
			if (iconOverrideString != null) {
				Type listOfStringArrays = new TypeToken<List<String[]>>(){}.getType();
				iconOverrides = tempGson.fromJson(iconOverrideString, listOfStringArrays);
			}
			String tempListString = obj.get("list").getAsString();
			Type listOfLayers = new TypeToken<List<Layer>>(){}.getType();
			List<Layer> tempList = tempGson.fromJson(tempListString, listOfLayers);
			Style tempStyle = new Style();
			tempStyle.setIconOverrides(iconOverrides);
			tempStyle.setName(name);
			tempStyle.setList(tempList);
			return (tempStyle);
		}
	}

	public class StyleSerializer implements JsonSerializer<Style> {
		@Override
		public JsonElement serialize(Style style, Type typeOfSrc, JsonSerializationContext context) {
			// Reads the enclosing Style rather than the style parameter; toString registers a
			// serializer created from this, so there the two are the same object.
			Gson tempGson = new Gson();
			JsonObject obj = new JsonObject();
			obj.addProperty("name", Style.this.getName());
			Type listOfStringArrays = new TypeToken<List<String[]>>(){}.getType();
			obj.addProperty("iconOverrides", tempGson.toJson(Style.this.getIconOverrides(), listOfStringArrays));
			Type listOfLayers = new TypeToken<List<Layer>>(){}.getType();
			obj.addProperty("list", tempGson.toJson(Style.this.getList(), listOfLayers));
			return (obj);
		}
	}

	@Override
	public String toString() {
		Gson gson = new GsonBuilder().registerTypeAdapter(Style.class, new StyleSerializer()).create();
		return gson.toJson(this);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Style other = (Style) obj;
		// Override arrays are compared by content through deepEquals, since String[] equality is
		// otherwise identity; layers rely on Layer's own equals through List.equals.
		if (!getList().equals(other.getList()) 
			|| !getName().equals(other.getName())
			|| !Arrays.deepEquals(getIconOverrides().toArray(), other.getIconOverrides().toArray())) {
			return false;
		}
		return true;
	}

	public List<String[]> getIconOverrides() {
		return iconOverrides;
	}

	// iconOverriden is the icon being replaced
	// iconOverrider is the icon replacing it
	public void addIconOverride(String iconOverriden, String iconOverrider) {
		String[] overrides = {iconOverriden, iconOverrider};
		getIconOverrides().add(overrides);
	}

	// returns the layer with the given name, or null if there is none
	public Layer getLayer(String layerName) {
		// Linear scan by exact name; the first match wins.
		for (int i = 0; i < getList().size(); i ++) {
			if (getList().get(i).getName().equals(layerName)) {
				return getList().get(i);
			}
		}
		return null;
	}

	public int getMaxLayerNumber() {
		int maxNumber = 0;
		for (Layer layer: this.getList()) {
			// Strips "layer" and parses the rest, so layers layer1 and layer3 give 3; any other
			// suffix makes parseInt throw NumberFormatException. An empty list yields 0.
			int layerNumberInt = Integer.parseInt(layer.getName().replace("layer", ""));
			if (layerNumberInt > maxNumber) {
				maxNumber = layerNumberInt;
			}
		}
		return maxNumber;
	}

	public String getNewLayerName() {
		// One above the current maximum: layer1 and layer3 lead to "layer4", and an empty style
		// leads to "layer1". Gaps are never reused.
		return ("layer" + (getMaxLayerNumber() + 1));
	}
}
