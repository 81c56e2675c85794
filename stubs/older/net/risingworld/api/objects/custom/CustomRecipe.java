// Stand-in for the older game API's crafting recipe for a custom item: keeps what its callers set;
// the stand-in host crafts by its ingredients ("16x goldingot") and target count (the "craft" line).
package net.risingworld.api.objects.custom;

public class CustomRecipe {
    public enum Type {
        CustomItem
    }

    private final String uuid;
    private final Type type;
    private final String category;
    private final String[] stations;
    private String[] ingredients = new String[0];
    private String[] localizedNames = new String[0];
    private String[] localizedDescriptions = new String[0];
    private float previewSize;
    private int targetCount = 1;

    public CustomRecipe(String uuid, Type type, int variation, String category, String[] stations) {
        this.uuid = uuid;
        this.type = type;
        this.category = category;
        this.stations = stations;
    }

    public String getUUID() {
        return uuid;
    }

    public void setIngredients(String[] ingredients) {
        this.ingredients = ingredients;
    }

    public String[] getIngredients() {
        return ingredients;
    }

    public void setLocalizedNames(String[] names) {
        localizedNames = names;
    }

    public void setLocalizedDescriptions(String[] descriptions) {
        localizedDescriptions = descriptions;
    }

    public void setPreviewSize(float previewSize) {
        this.previewSize = previewSize;
    }

    public void setTargetCount(int targetCount) {
        this.targetCount = targetCount;
    }

    public int getTargetCount() {
        return targetCount;
    }
}
