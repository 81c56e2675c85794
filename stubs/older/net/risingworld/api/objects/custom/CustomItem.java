// Stand-in for the older game API's custom item definition: keeps what its callers set (model,
// icon, names, variations, actions); the stand-in host runs an action when the player uses the
// item (the "use" line).
package net.risingworld.api.objects.custom;

import java.util.HashMap;
import java.util.Map;

import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.Animation;
import net.risingworld.api.utils.Definitions;
import net.risingworld.api.utils.ImageInformation;
import net.risingworld.api.utils.ModelInformation;
import net.risingworld.api.utils.RayCastResult;

public class CustomItem {
    public enum Hand {
        None
    }

    /** What happens when a player uses the item; collision is what the player aims at, or null. */
    public interface Action {
        void onAction(Player player, RayCastResult collision);
    }

    private final String uuid;
    private final String name;
    private ModelInformation model;
    private ImageInformation texture;
    private float modelSize;
    private ImageInformation icon;
    private Hand hand;
    private int maxStacksize;
    private Animation idleAnimation;
    private String[] localizedNames = new String[0];
    private Action primaryAction;
    private Action secondaryAction;
    private Definitions.HitDamageDefinition hitDamage;
    private float hitDamageFactor = 1f;
    private final Map<Integer, ImageInformation[]> variations = new HashMap<>();

    public CustomItem(String uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public String getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public void setModel(ModelInformation model, ImageInformation texture, float size) {
        this.model = model;
        this.texture = texture;
        modelSize = size;
    }

    public void setIcon(ImageInformation icon) {
        this.icon = icon;
    }

    public void setHand(Hand hand) {
        this.hand = hand;
    }

    public void setMaxStacksize(int maxStacksize) {
        this.maxStacksize = maxStacksize;
    }

    public void setPlayerIdleAnimation(Animation animation) {
        idleAnimation = animation;
    }

    public void setLocalizedNames(String[] names) {
        localizedNames = names;
    }

    public String[] getLocalizedNames() {
        return localizedNames;
    }

    public void setPrimaryAction(Animation animation, float duration, Action action) {
        primaryAction = action;
    }

    public void setSecondaryAction(Animation animation, float duration, Action action) {
        secondaryAction = action;
    }

    /** The action the player starts with the primary (left) or the secondary (right) button. */
    public Action action(boolean primary) {
        return primary ? primaryAction : secondaryAction;
    }

    public void setHitDamageDefinition(Definitions.HitDamageDefinition hitDamage) {
        this.hitDamage = hitDamage;
    }

    public void setHitDamageFactor(float factor) {
        hitDamageFactor = factor;
    }

    /** Where the item sits in the hand; only the client uses it. */
    public void setItemPosition(float x, float y, float z) {
    }

    public void setItemRotation(float x, float y, float z, float w) {
    }

    public void setFPBodyPosition(float x, float y, float z) {
    }

    public void setFPBodyRotation(float x, float y, float z, float w) {
    }

    public void setVariation(int variation, ImageInformation texture, ImageInformation icon) {
        variations.put(variation, new ImageInformation[] {texture, icon});
    }
}
