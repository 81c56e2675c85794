/*
 * Builds in-game GUI widgets for a Rising World plugin, along with the helpers they share. Font
 * reads per-font glyph tables from a jar into a map that each widget receives through loadFonts;
 * getWidthFont turns those tables into pixel widths, and GuiLabel.trimTo uses them to shorten text
 * with "..." until it fits. GuiListe stacks GuiLabel rows in a panel and adds a scrollbar when the
 * entries outnumber the rows; on clicks it scrolls, updates the selection and calls its onClick
 * callback, while GuiListeSuche puts a GuiTextField above a GuiListe and filters it from typed
 * input. GuiImage and GuiLabelSrvInfo place themselves on screen by pivot, offsets and the
 * player's creative mode, and GuiChekBox and GuiMinMax are a toggle and a stepped number field
 * that report through callbacks. The list widgets need a call order: fonts and styling first, then
 * setListe, then addGuiElement, then show.
 */
package de.selrador;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import net.risingworld.api.Plugin;
import net.risingworld.api.callbacks.Callback;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.gui.PlayerGuiElementClickEvent;
import net.risingworld.api.events.player.gui.PlayerGuiInputEvent;
import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.gui.GuiPanel;
import net.risingworld.api.gui.GuiTextField;
import net.risingworld.api.gui.PivotPosition;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.ImageInformation;

/**
 * Groups static helpers with the nested widget classes; GUI itself has no fields, and the widgets
 * that measure text get the glyph map built by Font through their loadFonts methods.
 */
@SuppressWarnings("HardCodedStringLiteral")
public class GUI {
    /**
     * Asks ImageIO for the readers registered for the file's suffix, as CRT.getFileSuffix returns
     * it, and uses only the first one to read the width and height of the image at the reader's
     * minimum index. Returns null when no reader matches the suffix or reading fails, so callers
     * must test for null; the reader is disposed in either case.
     */
    static Dimension getImageDim(final String path) {
        Dimension result = null;
        String suffix = CRT.getFileSuffix(path);
        Iterator<ImageReader> iter = ImageIO.getImageReadersBySuffix(suffix);
        if (iter.hasNext()) {
            ImageReader reader = iter.next();
            try (ImageInputStream stream = new FileImageInputStream(new File(path))) {
                reader.setInput(stream);
                int width = reader.getWidth(reader.getMinIndex());
                int height = reader.getHeight(reader.getMinIndex());
                result = new Dimension(width, height);
            } catch (IOException e) {
                // The finally block still runs on this early return, so the reader is disposed;
                // result is still null here, because the Dimension is built only after both sizes
                // were read.
                return result;
            } finally {
                reader.dispose();
            }
        }
        return result;
    }

    /**
     * Estimates the pixel width of str by adding one width per character, each scaled from the
     * glyph table of selectFont: fontSize times glyph width divided by glyph height. It only reads
     * fontSet and draws nothing, so the result is an estimate that GuiLabel.trimTo and
     * GuiMinMax.show use for layout. An empty string gives 0; for any other string selectFont must
     * not be null, since its equals is called for every character.
     */
    public static float getWidthFont(String str, float fontSize, HashMap<net.risingworld.api.gui.Font, Font.ClassCharSet> fontSet, net.risingworld.api.gui.Font selectFont) {
        float fontWidth = 0.0f;
        float textWidth = 0f;
        int debug = 0;
        if (debug > 0)
            System.out.println("trimTo char length[" + str.length() + "] " + str + " font(" + (fontSet != null) + ") charSet(" + (fontSet.get(selectFont) != null) + ") ");
        for (int n = 0; n < str.length(); n++) {
            Font.ClassFontDimension dim = null;
            // Only ASCII characters are looked up. For any other character, or with no char set,
            // fontWidth keeps the previous character's value, 0 for the first. With no table at
            // all, every width is 0.
            if ((str.charAt(n) < 128) && (fontSet != null) && (fontSet.get(selectFont) != null)) {
                if (debug > 0)
                    System.out.println("trimTo char#[" + str.getBytes()[n] + "]");
                dim = fontSet.get(selectFont).get((int) str.charAt(n));
                // Keeps the glyph's aspect ratio at the requested size. Example: fontSize 24 and a
                // glyph stored as width 10, height 20 give 24 * 10 / 20 = 12 pixels, so "ab" with
                // two such glyphs sums to 24.
                fontWidth = fontSize * dim.width / dim.height;
            } else if (debug > 0)
                System.err.println("trimTo char#[" + str.getBytes()[n] + "]");
            // Applied after the lookup for every character, to whatever fontWidth holds at that
            // moment. Example: fontSize 24 and a 15 by 20 glyph give 18, which the Handdrawn font
            // scales to 4.8.
            if (selectFont.equals(net.risingworld.api.gui.Font.Handdrawn)) fontWidth /= 3.75f;
            if (debug > 0)
                System.out.print(" [" + str.getBytes()[n] + "]" +
                        (dim != null ? dim.toString() : "") +
                        "w[" + fontWidth + "] ");
            textWidth += fontWidth;
        }
        return textWidth;
    }

    /**
     * GUI.GuiImage
     */
    public static class GuiImage extends net.risingworld.api.gui.GuiImage {

        /**
         * Setzt eine relative Verschiebung in X Achse für alle Pivot
         */
        private float OffsetWidth = -1f;
        /**
         * GuiImage places a platform image by pivot in screen-relative coordinates; setPivot
         * derives X and Y from the pivot, these offsets and the player's creative mode. An offset
         * counts only when above 0, so the default -1, or 0, keeps the pivot's own fallback; left
         * and bottom pivots add the offset, and right and top pivots subtract it from 1.
         */
        public void setOffsetWidth(float OffsetWidth) {
            this.OffsetWidth = OffsetWidth;
        }

        /**
         * Setzt eine relative Verschiebung auf der Y Achse für alle Pivot
         */
        private float OffsetHeight = -1f;
        /**
         * Only values above 0 replace the fallback. The fallback is 0 for most pivots but a fixed
         * nonzero value for BottomLeft and TopRight.
         */
        public void setOffsetHeight(float OffsetHeight) {
            this.OffsetHeight = OffsetHeight;
        }

        private float OffsetCreativeWidth = -1f;
        public void setOffsetCreativeWidth(float OffsetCreativeWidth) {
            this.OffsetCreativeWidth = OffsetCreativeWidth;
        }

        /**
         * Setzt eine relative Verschiebung auf der Y Achse für Pivot Bottom
         */
        private float OffsetCreativeHeight = -1f;
        /**
         * Read only by the BottomRight case, and only when the creative test adds a shift; 0 or
         * below keeps the built-in value.
         */
        public void setOffsetCreativeHeight(float OffsetCreativeHeight) {
            this.OffsetCreativeHeight = OffsetCreativeHeight;
        }

        /**
         * KonstruKtor, der sich direckt ein <code>GuiElement</code> zusammen bastelt
         */
        public GuiImage(ImageInformation logo, float X, float Y, boolean relativeposition, float B, float H, boolean relativesize) {
            // All arguments go straight to the platform image; no pivot or offset applies until
            // setPivot or setPivotInChangeGamemode is called.
            super(logo, X, Y, relativeposition, B, H, relativesize);
        }

        /**
         * Returns this same object typed as GuiElement, the form that player.addGuiElement takes.
         */
        GuiElement getGuiElement() {
            return this;
        }

        /**
         * Uses the player's current creative flag unchanged; player must be non-null whenever
         * pivot is BottomRight or TopRight, as those cases call isCreativeModeEnabled.
         */
        public void setPivot(PivotPosition pivot, Player player) {
            setPivotInvert(pivot, player, false);
        }

        /**
         * Same as setPivot, but the XOR in setPivotInvert flips the creative flag, so the layout
         * for the opposite mode is chosen from the flag the player reports now.
         */
        void setPivotInChangeGamemode(PivotPosition pivot, Player player) {
            setPivotInvert(pivot, player, true);
        }

        /**
         * Turns a pivot into relative screen coordinates: centre axes use .5, left and bottom
         * start at 0, and right and top start at 1. A null pivot or an unlisted value leaves X and
         * Y at 0, and both are still applied. Example: BottomRight with OffsetWidth .1, no
         * OffsetHeight, OffsetCreativeHeight .05, creative off and invert false gives X = .9 and Y
         * = 0 + 0 + .05.
         */
        private void setPivotInvert(PivotPosition pivot, Player player, boolean invert) {
            float X = 0f, Y = 0f;

            if (null != pivot) {
                switch (pivot) {
                    case BottomLeft:
                        X = 0f + (OffsetWidth > 0f ? OffsetWidth : 0);
                        Y = 0f + (OffsetHeight > 0f ? OffsetHeight : 0.052586105f);
                        break;
                    case BottomRight:
                        X = 1f - (OffsetWidth > 0f ? OffsetWidth : 0);
                        // XOR binds tighter than the conditional, so the extra shift is added only
                        // when invert equals the creative flag: with creative off in setPivot, or
                        // with creative on in setPivotInChangeGamemode.
                        Y = 0f + (OffsetHeight > 0f ? OffsetHeight : 0) + (invert
                                ^ player.isCreativeModeEnabled() ? 0f : (OffsetCreativeHeight > 0f ? OffsetCreativeHeight : .09708204f));
                        break;
                    case Center:
                        X = .5f;
                        Y = .5f;
                        break;
                    case CenterBottom:
                        X = .5f;
                        Y = 0f + (OffsetHeight > 0f ? OffsetHeight : 0);
                        break;
                    case CenterLeft:
                        X = 0f + (OffsetWidth > 0f ? OffsetWidth : 0);
                        Y = .5f;
                        break;
                    case CenterRight:
                        X = 1f - (OffsetWidth > 0f ? OffsetWidth : 0);
                        Y = .5f;
                        break;
                    case CenterTop:
                        X = .5f;
                        Y = 1f - (OffsetHeight > 0f ? OffsetHeight : 0);
                        break;
                    case TopLeft:
                        X = 0f + (OffsetWidth > 0f ? OffsetWidth : 0);
                        Y = 1f - (OffsetHeight > 0f ? OffsetHeight : 0);
                        break;
                    case TopRight:
                        X = 1f - (OffsetWidth > 0f ? OffsetWidth : 0);
                        // TopRight lowers Y by a further fixed amount under the same test as
                        // BottomRight, only when invert equals the creative flag; this amount does
                        // not come from the offset fields.
                        Y = 1f - (OffsetHeight > 0f ? OffsetHeight : .10517221f)
                                - (invert
                                ^ player.isCreativeModeEnabled() ? 0f : .09708204f);
                        break;
                    default:
                        break;
                }
            }
            // The true flag makes X and Y fractions of the screen. The pivot is set after the
            // position, even when it is null.
            super.setPosition(X, Y, true);
            super.setPivot(pivot);
        }
    }
    /**
     * Shows a transparent panel that holds a column of labels, one per key of a comma-separated
     * sequence that has non-empty text in a ClassText map. setLabels builds and registers the
     * labels and must run first; setPivot then places each label inside the panel and the panel on
     * the screen. Sizes are relative: each label takes a share of size * _20h / 20, and the panel
     * is exactly as tall as the sum of the shares.
     */
    public static class GuiLabelSrvInfo extends GuiPanel {

        /**
         * Setzt eine relative Verschiebung in X Achse für alle Pivot
         */
        private float OffsetWidth = -1f;
        /**
         * Same rule as in GuiImage: only values above 0 are used, and right and top pivots
         * subtract the offset from 1.
         */
        public void setOffsetWidth(float OffsetWidth) {
            this.OffsetWidth = OffsetWidth;
        }
        private PivotPosition pivotL;

        /**
         * Setzt eine relative Verschiebung auf der Y Achse für alle Pivot
         */
        private float OffsetHeight = -1f;
        public void setOffsetHeight(float OffsetHeight) {
            this.OffsetHeight = OffsetHeight;
        }
        private int InfoColor2 = 0xc0c0c0ff;

        private float OffsetCreativeWidth = -1f;
        public void setOffsetCreativeWidth(float OffsetCreativeWidth) {
            this.OffsetCreativeWidth = OffsetCreativeWidth;
        }
        /**
         * Maps each key of the sequence to its text, font, size and two colours. setLabels stores
         * the caller's map itself, not a copy, and setPivot reads sizes from it again.
         */
        private HashMap<String, ClassText> logoLabText;
        /**
         * Holds comma-separated keys; spaces are removed before splitting. setLabels walks the
         * keys in order, while setPivot walks them from last to first, so after setPivot the last
         * key has offset 0 and the first key the largest offset.
         */
        private String showSequence;

        /**
         * Setzt eine relative Verschiebung auf der Y Achse für Pivot Bottom
         */
        private float OffsetCreativeHeight = -1f;
        public void setOffsetCreativeHeight(float OffsetCreativeHeight) {
            this.OffsetCreativeHeight = OffsetCreativeHeight;
        }
        /**
         * Holds the built labels by key, only for keys whose text was non-empty. It is a HashMap,
         * so its forEach order is not the sequence order.
         */
        private HashMap<String, net.risingworld.api.gui.GuiLabel> logoLabGuiLabel;
        private String name = "";
        private int port;
        /**
         * Gives the label share per 20 font-size points. Example: size 18 gives 18 * .018 / 20 =
         * .0162, and size 24 gives .0216.
         */
        private float _20h = .018f;

        public void setName(String name) {
            this.name = name;
        }
        private Player player;
        private int debug = 1;

        /**
         * Must be set before setPivot(PivotPosition) for the BottomRight and TopRight cases, which
         * read the stored player's creative flag; setLabels also sets it.
         */
        public void setPlayer(Player player) {
            this.player = player;
        }

        /**
         * KonstruKtor, der sich direckt ein <code>GuiElement</code> zusammen bastelt
         */
        public GuiLabelSrvInfo(String text, float x, float y, boolean relativeposition) {
            // Width and height start as x + .01 and y + .01, in the same relative mode as the
            // position; setLabels later sets the real size.
            super(x, y, relativeposition, x + .01f, y + .01f, relativeposition);
        }

        /**
         * Needs setLabels first, because showSequence, logoLabGuiLabel and logoLabText are read
         * here. Each label gets the offset clh.f holds when the label is reached, and clh.f then
         * grows by that label's share divided by the panel height. Example: keys A then B with
         * sizes 24 and 18 and panel height .0378 give B the starting offset and A that offset plus
         * .0162 / .0378 ≈ .4286.
         */
        private void setPivotInvert(PivotPosition pivot, Player player, boolean invert) {
            pivotL = pivot;
            float X = 0f, Y = 0f;
            CRT.ClassLambdaHelper clh = new CRT.ClassLambdaHelper();
            // Uses the same split as setLabels, so the keys match the stored labels.
            String[] showStep = showSequence.replace(" ", "").split(",");
            if (debug > 0)
                System.out.println("[] GuiLabelSrvInfo setLabels \t   showStep:" + showStep.length);
            // yMem takes the share of the first label reached, which is the last key in the
            // sequence. It stays -1, and so adds nothing, for pivots that never set it.
            float yMem = -1;
            for (int n = showStep.length - 1; n >= 0; n--) {
                String sEintrag = showStep[n];
                if (debug > 1)
                    System.out.println("[] GuiLabelSrvInfo setPivot \tEintrag:" + sEintrag + " ");

                if (logoLabGuiLabel.get(sEintrag) != null) {
                    if (debug > 2)
                        System.out.println("[] GuiLabelSrvInfo setPivot \tEintrag:" + sEintrag +
                                " LabelPos[" + logoLabGuiLabel.get(sEintrag).getPositionX() + "|" + logoLabGuiLabel.get(sEintrag).getPositionY() + "]" +
                                " Höhe" + this.getHeight() + "~" + clh.f + " # " + (logoLabText.get(sEintrag).size * _20h / 20.0f) + " => " + (logoLabText.get(sEintrag).size * _20h / 20.0f / this.getHeight()));
                    float x = 0.0f, y = 0.0f;
                    // Centre pivots put labels at x .5, and all but CenterBottom also raise every
                    // label by yMem. CenterRight matches this block and the next one, and ends at
                    // x 1.
                    if ((pivot == PivotPosition.Center) || (pivot == PivotPosition.CenterBottom) || (pivot == PivotPosition.CenterRight) || (pivot == PivotPosition.CenterTop)) {
                        if ((yMem < 0) && (pivot != PivotPosition.CenterBottom)) yMem = (logoLabText.get(sEintrag).size * _20h / 20.0f / this.getHeight());
                        x = .5f;
                        y = yMem > 0 ? yMem : 0.0f;
                    }
                    // Right pivots put labels at x 1. Only TopRight sets yMem here, so BottomRight
                    // keeps y at 0, while CenterRight already set yMem in the block above.
                    if ((pivot == PivotPosition.CenterRight) || (pivot == PivotPosition.BottomRight) || (pivot == PivotPosition.TopRight)) {
                        if ((yMem < 0) && (pivot == PivotPosition.TopRight)) yMem = (logoLabText.get(sEintrag).size * _20h / 20.0f / this.getHeight());
                        y = yMem > 0 ? yMem : 0.0f;
                        x = 1.0f;
                    }
                    // TopLeft keeps x at 0 and adds yMem. BottomLeft and CenterLeft match no block
                    // and get x 0 and y 0, plus the running offset.
                    if (pivot == PivotPosition.TopLeft) {
                        if ((yMem < 0) && (pivot == PivotPosition.TopLeft)) yMem = (logoLabText.get(sEintrag).size * _20h / 20.0f / this.getHeight());
                        y = yMem > 0 ? yMem : 0.0f;
                    }
                    // The y passed is a fraction of the panel height, and each label gets the same
                    // pivot as the panel.
                    logoLabGuiLabel.get(sEintrag).setPosition(x, y + clh.f, true);
                    logoLabGuiLabel.get(sEintrag).setPivot(pivot);
                    // Grows only after placement, so the next label, the one earlier in the
                    // sequence, gets an offset one share larger.
                    clh.f += (logoLabText.get(sEintrag).size * _20h / 20.0f / this.getHeight());
                }
            }
            if (null != pivot) {
                switch (pivot) {
                    case BottomLeft:
                        X = 0f + (OffsetWidth > 0f ? OffsetWidth : 0);
                        Y = 0f + (OffsetHeight > 0f ? OffsetHeight : 0.052586105f);
                        break;
                    case BottomRight:
                        X = 1f - (OffsetWidth > 0f ? OffsetWidth : 0);
                        Y = 0f + (OffsetHeight > 0f ? OffsetHeight : 0) + (invert
                                ^ player.isCreativeModeEnabled() ? 0f : (OffsetCreativeHeight > 0f ? OffsetCreativeHeight : .09708204f));
                        break;
                    case Center:
                        X = .5f;
                        Y = .5f;
                        break;
                    case CenterBottom:
                        X = .5f;
                        Y = 0f + (OffsetHeight > 0f ? OffsetHeight : 0);
                        break;
                    case CenterLeft:
                        X = 0f + (OffsetWidth > 0f ? OffsetWidth : 0);
                        Y = .5f;
                        break;
                    case CenterRight:
                        X = 1f - (OffsetWidth > 0f ? OffsetWidth : 0);
                        Y = .5f;
                        break;
                    case CenterTop:
                        X = .5f;
                        Y = 1f - (OffsetHeight > 0f ? OffsetHeight : 0);
                        break;
                    case TopLeft:
                        X = 0f + (OffsetWidth > 0f ? OffsetWidth : 0);
                        Y = 1f - (OffsetHeight > 0f ? OffsetHeight : 0);
                        break;
                    case TopRight:
                        X = 1f - (OffsetWidth > 0f ? OffsetWidth : 0);
                        // Unlike GuiImage, TopRight here subtracts the extra amount when invert
                        // and the creative flag differ, and nothing when they are equal.
                        Y = 1f - (OffsetHeight > 0f ? OffsetHeight : .11326238f)
                                - (invert
                                ^ player.isCreativeModeEnabled() ? .12944272f : 0f);
                        break;
                    default:
                        break;
                }
            }
            // The panel is placed after its labels, with the same screen-relative rule as
            // GuiImage.
            super.setPosition(X, Y, true);
            super.setPivot(pivot);
        }

        /**
         * Overrides the platform setPivot so that any pivot change also lays out the labels again,
         * using the player stored by setPlayer or setLabels.
         */
        @Override
        public void setPivot(PivotPosition pivot) {
            setPivotInvert(pivot, player, false);
        }

        /**
         * Passes invert true, which flips the creative test used by BottomRight and TopRight, and
         * uses the given player instead of the stored one.
         */
        void setPivotInChangeGamemode(PivotPosition pivot, Player player) {
            setPivotInvert(pivot, player, true);
        }

        /**
         * GUI refrech
         */
        @Override
        public void refresh() {
            super.refresh();
        }

        public GuiElement getGuiElement() {
            return this;
        }

        /**
         * Stores player, map and sequence, then creates one platform label per key with non-empty
         * text, in sequence order, each at x 0 and y equal to the sum of the shares so far. The
         * panel is then made transparent and borderless, sized .2 wide by the total share, and
         * added to the player; each label is then made its child and added too. A key missing from
         * the map is skipped, and an empty sequence gives a panel of zero height.
         */
        public void setLabels(Player player, HashMap<String, ClassText> logoLabText, String showSequence) {
            this.player = player;
            this.logoLabText = logoLabText;
            this.showSequence = showSequence;
            logoLabGuiLabel = new HashMap<>();
            CRT.ClassLambdaHelper clh = new CRT.ClassLambdaHelper();
            // n counts accepted labels, f is the running share starting at 0, and obj carries _20h
            // as a boxed Float that is cast back when each share is added.
            clh.n = 0;
            clh.f = 0;
            clh.obj = _20h;
            String[] showStep = showSequence.replace(" ", "").split(",");
            if (debug > 1)
                System.out.println("[] GuiLabelSrvInfo setLabels \t   showStep:" + showStep.length);
            for (String sEintrag : showStep) {
                if (debug > 2)
                    System.out.println("[] GuiLabelSrvInfo setLabels \tEintrag[" + clh.n + "]:" + sEintrag + " " + (logoLabText.get(sEintrag) != null));
                if (logoLabText.get(sEintrag) != null) {
                    if (debug > 3)
                        System.out.println("[] GuiLabelSrvInfo setLabels \t   Text:" + logoLabText.get(sEintrag).text);
                    // Empty texts are dropped here, so they take no space in the panel.
                    if (!logoLabText.get(sEintrag).text.equals("")) {
                        if (debug > 4)
                            System.out.println("[] GuiLabelSrvInfo Eintrag Akzeptiert:" + sEintrag + " " + (logoLabText.get(sEintrag) != null));
                        if (debug > 4)
                            System.out.println("[] GuiLabelSrvInfo               Text:" + logoLabText.get(sEintrag).text);
                        if (debug > 4)
                            System.out.println("[] GuiLabelSrvInfo setLabels \t   showStep/X:" + (1f - clh.n * (1f / (showStep.length - 1))));
                        String eintrag = "";
                        // The four keys NAME, I1, I2 and I3 show their text alone; every other key
                        // gets its own name and ": " as a prefix in color1. Example: key PORT,
                        // color1 0xffc000ff, color 0xfff000ff and text 1234 give "[#ffc000]PORT:
                        // [#fff000]1234".
                        if (!(sEintrag.equals("NAME") || sEintrag.equals("I1") || sEintrag.equals("I2") || sEintrag.equals("I3"))) eintrag = GUI.convertColor(logoLabText.get(sEintrag).color1) + sEintrag + ": ";
                        net.risingworld.api.gui.GuiLabel lab = new net.risingworld.api.gui.GuiLabel(eintrag + GUI.convertColor(logoLabText.get(sEintrag).color) + logoLabText.get(sEintrag).text, 0f, clh.f, true);
                        // Example: size 18 adds 18 * .018 / 20 = .0162, so labels of sizes 18 and
                        // 24 leave f at .0378.
                        clh.f += logoLabText.get(sEintrag).size * (Float) clh.obj / 20.0f;
                        lab.setFontSize(logoLabText.get(sEintrag).size);
                        lab.setFont(logoLabText.get(sEintrag).font);
                        logoLabGuiLabel.put(sEintrag, lab);
                        clh.n++;
                    }
                }
            }
            this.setAlpha(0f);
            // The panel height becomes the sum of the shares, and setPivot divides each share by
            // this height.
            this.setSize(.2f, clh.f, true);
            this.setBorderThickness(0f, false);
            // The panel is added to the player before its labels, which become its children and
            // are then added one by one.
            player.addGuiElement(this.getGuiElement());

            logoLabGuiLabel.forEach((eintrag, label) -> {
                if (debug > 2)
                    System.out.println("[] GuiLabelSrvInfo setLabels \tEintrag:" + eintrag + " \tWidth" + label.getWidth());
                this.addChild(label);
                player.addGuiElement(label);
            });
        }

        /**
         * Holds the text and style for one key. The default constructor gives empty text, which
         * setLabels skips, size 18 and the Default font; color tints the text and color1 the key
         * prefix.
         */
        static class ClassText {
            String text;
            net.risingworld.api.gui.Font font;
            int size;
            private int color;
            private int color1;

            public ClassText() {
                text = "";
                font = net.risingworld.api.gui.Font.Default;
                this.size = 18;
                this.color = 0xfff000ff;
                this.color1 = 0xffc000ff;
            }

            public ClassText(int size, String text, net.risingworld.api.gui.Font font, int color, int color1) {
                this.size = size;
                this.font = font;
                this.text = text;
                this.color = color;
                this.color1 = color1;
            }
        }
    }
    /**
     * Uses the "[#" and "]" markers, which give the colour tag placed in front of label text.
     */
    public static String convertColor(int color) {
        return convertColor(color, "[#", "]");
    }

    public static String convertColor(int color, String prev, String suff) {
        // Drops the last byte of the RGBA int, keeping leading zeros. Example: 0xfff000ff gives
        // "fff000ff", which becomes "[#fff000]"; 0x00ff00ff gives "[#00ff00]".
        return prev + String.format("%8s", Integer.toHexString(color)).replaceAll(" ", "0").substring(0, 6) + suff;
    }

    /**
     * Marks the shortcut letter in a caption and looks up its key code. convert needs formString
     * to contain the separator followed by at least one character; otherwise substring throws
     * StringIndexOutOfBoundsException.
     */
    public static class ShortcutClass {
        String strColor;
        int keyCode;

        /**
         * Changes the marker that convert looks for; it is '&' by default.
         */
        void setSeperate(char ch) {
            seperate = ch;
        }

        char getSeperate() {
            return seperate;
        }
        private char seperate = '&';

        /**
         * Splits at the first separator: the text before it and after the marked character is
         * wrapped in colorOFF, the character right after the separator gets colorON, and the
         * separator itself is dropped. Example: "&Save" with '&' gives colorOFF + "" + colorON +
         * "S" + colorOFF + "ave", plus the key code CRT returns for "KEY_S". Returns this for
         * chaining.
         */
        ShortcutClass convert(String formString, String colorON, String colorOFF) {
            strColor = colorOFF + formString.substring(0, formString.indexOf(seperate)) + colorON +
                    formString.substring(formString.indexOf(seperate) + 1, formString.indexOf(seperate) + 2) + colorOFF + formString.substring(formString.indexOf(seperate) + 2);
            keyCode = CRT.getKeyInputValue("KEY_" + formString.substring(formString.indexOf(seperate) + 1, formString.indexOf(seperate) + 2).toUpperCase());
            return this;
        }
    }
    public static String phastUmlaut(String input) {
        return input.replace("Ä", "Ä")
                .replace("ä", "ä")
                .replace("Ö", "Ö")
                .replace("ö", "ö")
                .replace("Ü", "Ü")
                .replace("ü", "ü")
                .replace("ß", "ß")
                ;
    }
    /**
     * Uses the same marker at both ends of each line.
     */
    public static String rwLabelText(String text, String begin) {
        return rwLabelText(text, begin, begin);
    }

    /**
     * Makes every line of text start with begin and end with end, adding only what is missing, and
     * joins the lines with "\n". Example: "a\nxb" with begin and end "x" gives "xax\nxbx".
     * String.split drops trailing empty parts, so a trailing newline is lost and "\n" gives no
     * lines at all, which returns null; "" with marker "x" gives "x", because the added begin
     * already ends with end.
     */
    public static String rwLabelText(String text, String begin, String end) {
        String ausgabe = null;
        String[] data = text.split("\n");
        if (data.length > 0) {
            for (int n = 0; n < data.length; n++) {
                if (!data[n].startsWith(begin)) data[n] = begin + data[n];
                if (!data[n].endsWith(end)) data[n] += end;
            }
            ausgabe = "";
            for (int n = 0; n < data.length; n++) {
                if (n > 0) ausgabe += "\n";
                ausgabe += data[n];
            }
        }
        return ausgabe;
    }

    /**
     * GUI.GuiListe
     */
    public static class GuiListe extends GuiPanel implements Listener {
        /**
         * GuiListe is a panel that shows a window onto its entries as GuiLabel rows inside
         * textPanel; when the entries do not all fit, it adds a scrollbar with up and down buttons
         * and a thumb. daten holds every entry, labScrollPos the index of the first one shown, and
         * labSelectID the daten index of the selected one. Each instance registers itself as an
         * event listener, so it sees every click and picks out its own elements by identity.
         */
        private Plugin plugin;
        private int debug;
        private GuiPanel textPanel;
        private Player player;
        /**
         * Holds the number of pages needed minus one, computed in loadListe from the unfiltered
         * entry count and the row count.
         */
        private int labPageMax;
        private GuiPanel scroolBar;
        private GuiPanel scroolBarUpPanel;
        private GuiImage scroolBarUpIcon;
        private GuiPanel scroolBarDownPanel;
        private GuiImage scroolBarDownIcon;
        private GuiPanel scroolBarPushPanel;
        /**
         * Pixel height of the track between the two square buttons.
         */
        private float scrollBarPanelMaxHeight;
        /**
         * Pixels the thumb moves for each step of labScrollPos.
         */
        private float scrollBarPanelStep;
        private HashMap<net.risingworld.api.gui.Font, Font.ClassCharSet> fontSet;
        private GuiPanel scroolBarUp;
        private GuiPanel scroolBarDown;
        private GuiPanel scroolBarPush;
        private int scroolColor;
        private int labSelectID;
        /**
         * A negative value, as the two- and three-argument setListe pass, means no minimum; show
         * tests it only around its output.
         */
        private float textPanelMinHight;
        private float textPanelMaxHigh;
        private ImageInformation logoUpIcon;
        private ImageInformation logoDownIcon;
        /**
         * makeWindow sets this to true, so loadListe shows the icon buttons and hides the plain
         * squares.
         */
        private boolean isIcon;
        private SprachAPI sAPI;
        private int scroolBorderColor;
        private ClassLabPos labPos;
        private ArrayList<String> daten;
        /**
         * Holds only the rows that fit the height; their count is the page size used for scrolling
         * and clamping.
         */
        private ArrayList<GuiLabel> labList;
        private int labScrollPos;
        /**
         * Receives an onGuiListe with the new and the previous selection whenever a row is
         * clicked.
         */
        public Callback<onGuiListe> onClick;

        public int getLabPageMax() {
            return labPageMax;
        }

        public int getSelectID() {
            return labSelectID;
        }

        public void setScroolColor(int color) {
            scroolColor = color;
        }

        public int getScroolColor() {
            return scroolColor;
        }

        public void setScroolBorderColor(int color) {
            scroolBorderColor = color;
        }

        public int getScroolBorderColor() {
            return scroolBorderColor;
        }

        public void setDebug(int debug) {
            this.debug = debug;
        }

        public int getDebug() {
            return debug;
        }

        /**
         * Takes effect at the next show, which clamps it to the filtered range.
         */
        public void setLabScrollPos(int labScrollPos) {
            this.labScrollPos = labScrollPos;
        }

        public int getLabScrollPos() {
            return labScrollPos;
        }
        private net.risingworld.api.gui.Font mainFont = net.risingworld.api.gui.Font.Default;

        public net.risingworld.api.gui.Font getFont() {
            return mainFont;
        }

        public void setFont(net.risingworld.api.gui.Font font) {
            mainFont = font;
        }
        private int size = 24;

        public int getFontSize() {
            return size;
        }

        public void setFontSize(int size) {
            this.size = size;
        }
        private int color = 0xFFFFFFFF;

        public int getFontColor() {
            return color;
        }

        public void setFontColor(int color) {
            this.color = color;
        }

        /**
         * Each constructor sets the same defaults: no selection (-1), scroll position 0, both
         * scrollbar colours 0xFFFFFFFF, then makeWindow. This one keeps the platform panel's
         * default position and size.
         */
        GuiListe(Plugin plugin) {
            this.onClick = null;
            this.scroolBarDownIcon = null;
            this.scroolBarUpIcon = null;
            this.scroolBar = null;
            this.scroolBarUp = null;
            this.scroolBarPush = null;
            this.scroolBarDown = null;
            this.scroolBarUpPanel = null;
            this.scroolBarPushPanel = null;
            this.scroolBarDownPanel = null;
            scroolBorderColor = 0xFFFFFFFF;
            scroolColor = 0xFFFFFFFF;
            this.plugin = plugin;
            this.debug = 1;
            this.labScrollPos = 0;
            this.labSelectID = -1;
            this.labPageMax = 0;
            daten = new ArrayList<>();
            makeWindow(null, null);
        }

        GuiListe(
                Plugin plugin,
                float x, float y, boolean relativeposition,
                float width, float height, boolean relativesize) {
            super(x, y, relativeposition, width, height, relativesize);
            this.onClick = null;
            this.scroolBarDownIcon = null;
            this.scroolBarUpIcon = null;
            this.scroolBar = null;
            this.scroolBarUp = null;
            this.scroolBarPush = null;
            this.scroolBarDown = null;
            this.scroolBarUpPanel = null;
            this.scroolBarPushPanel = null;
            this.scroolBarDownPanel = null;
            scroolBorderColor = 0xFFFFFFFF;
            scroolColor = 0xFFFFFFFF;
            this.plugin = plugin;
            this.debug = 1;
            this.labScrollPos = 0;
            this.labSelectID = -1;
            this.labPageMax = 0;
            daten = new ArrayList<>();
            makeWindow(null, null);
        }

        GuiListe(Plugin plugin,
                 float x, float y, boolean relativeposition,
                 float width, float height, boolean relativesize,
                 PivotPosition pivotPosition) {
            super(x, y, relativeposition, width, height, relativesize);
            this.onClick = null;
            this.scroolBarDownIcon = null;
            this.scroolBarUpIcon = null;
            this.scroolBar = null;
            this.scroolBarUp = null;
            this.scroolBarPush = null;
            this.scroolBarDown = null;
            this.scroolBarUpPanel = null;
            this.scroolBarPushPanel = null;
            this.scroolBarDownPanel = null;
            scroolBorderColor = 0xFFFFFFFF;
            scroolColor = 0xFFFFFFFF;
            this.plugin = plugin;
            this.debug = 1;
            this.labScrollPos = 0;
            this.labSelectID = -1;
            this.labPageMax = 0;
            daten = new ArrayList<>();
            makeWindow(pivotPosition, null);
        }

        GuiListe(Plugin plugin,
                 float x, float y, boolean relativeposition,
                 float width, float height, boolean relativesize,
                 PivotPosition pivotPosition,
                 PivotPosition pivotPositionPanel) {
            super(x, y, relativeposition, width, height, relativesize);
            this.onClick = null;
            this.scroolBarDownIcon = null;
            this.scroolBarUpIcon = null;
            this.scroolBar = null;
            this.scroolBarUp = null;
            this.scroolBarPush = null;
            this.scroolBarDown = null;
            this.scroolBarUpPanel = null;
            this.scroolBarPushPanel = null;
            this.scroolBarDownPanel = null;
            scroolBorderColor = 0xFFFFFFFF;
            scroolColor = 0xFFFFFFFF;
            this.plugin = plugin;
            this.debug = 1;
            this.labScrollPos = 0;
            this.labSelectID = -1;
            this.labPageMax = 0;
            daten = new ArrayList<>();
            makeWindow(pivotPosition, pivotPositionPanel);
        }

        /**
         * Takes debug before makeWindow runs, so this level already applies to makeWindow's
         * output.
         */
        GuiListe(Plugin plugin,
                 float x, float y, boolean relativeposition,
                 float width, float height, boolean relativesize,
                 PivotPosition pivotPosition,
                 int debug) {
            super(x, y, relativeposition, width, height, relativesize);
            this.onClick = null;
            this.scroolBarDownIcon = null;
            this.scroolBarUpIcon = null;
            this.labSelectID = -1;
            this.scroolBar = null;
            this.scroolBarUp = null;
            this.scroolBarPush = null;
            this.scroolBarDown = null;
            this.scroolBarUpPanel = null;
            this.scroolBarPushPanel = null;
            this.scroolBarDownPanel = null;
            scroolBorderColor = 0xFFFFFFFF;
            scroolColor = 0xFFFFFFFF;
            this.plugin = plugin;
            this.labPageMax = 0;
            this.debug = debug;
            this.labScrollPos = 0;
            daten = new ArrayList<>();
            makeWindow(pivotPosition, null);
        }

        /**
         * Private but reachable from GuiListeSuche, which passes its stored selection in before
         * the list is built; show highlights the row whose entry has this daten index.
         */
        private void setSelectedUserID(int selectID) {
            labSelectID = selectID;
        }
        /**
         * Border thickness for unselected rows, followed by the thickness for the selected row;
         * each flag says whether its thickness is relative.
         */
        private float borderThickness = 1f;
        private boolean borderThicknessRelative = false;
        private float borderThicknessAktiv = 2f;
        private boolean borderThicknessRelativeAktiv = false;

        public void setBorderThicknessList(float thickness, boolean relative) {
            borderThickness = thickness;
            borderThicknessRelative = relative;
        }

        public void setBorderThicknessListAktiv(float thickness, boolean relative) {
            borderThicknessAktiv = thickness;
            borderThicknessRelativeAktiv = relative;
        }
        private int borderColorList = 0x808080ff;
        private int borderColorListAktiv = 0xffffffff;

        /**
         * Also sets the list panel's own border colour to 0, which overrides any setBorderColor
         * called before it.
         */
        public void setBorderColorList(int color) {
            super.setBorderColor(0);
            borderColorList = color;
        }

        public void setBorderColorListAktiv(int color) {
            super.setBorderColor(0);
            borderColorListAktiv = color;
        }

        /**
         * GUI.GuiListe.makeWindow
         */
        private void makeWindow(PivotPosition pivotPosition, PivotPosition pivotPositionPanel) {
            // From this point on, onGuiListeClick receives click events for any element, not only
            // this list's.
            plugin.registerEventListener(this);
            if (debug > 0)
                System.out.println("[GuiListe] makeWindow width[" + this.getWidth() + "] height[" + this.getHeight() + "] rSize[" + this.isRelativeSize() + "] ");
            // Without a pivot, the list is centred on its position.
            if (pivotPosition != null) this.setPivot(pivotPosition);
            else this.setPivot(PivotPosition.Center);
            // Places textPanel at the bottom, middle or top of the list to match its pivot: y 0
            // for bottom pivots, .5 for the centre row and 1 for top pivots, always at x .5.
            PivotPosition usePivotPositionPanel = pivotPositionPanel != null ? pivotPositionPanel : PivotPosition.Center;
            float hight = 0.0f;
            switch (usePivotPositionPanel) {
                case BottomLeft:
                case BottomRight:
                case CenterBottom:
                    hight = 0.0f;
                    break;
                case Center:
                case CenterLeft:
                case CenterRight:
                    hight = .5f;
                    break;
                case CenterTop:
                case TopLeft:
                case TopRight:
                    hight = 1f;
                    break;
            }
            // textPanel starts as large as the list; loadListe later resizes it in pixels.
            textPanel = new GuiPanel(.5f, hight, true, 1f, 1f, true);
            if (debug > 2) {
                textPanel.setColor(0x00000080);
                textPanel.setBorderColor(0x00ff00c0);
                textPanel.setBorderThickness(1f, false);
            } else {
                textPanel.setColor(0);
                textPanel.setBorderColor(0x00000000);
                textPanel.setBorderThickness(0f, false);
            }
            textPanel.setPivot(usePivotPositionPanel);
            this.addChild(textPanel);
            // The plugin found under the name "SprachAPI" must be a SprachAPI with both arrow
            // icons set, because their data is copied into new ImageInformation objects here.
            sAPI = ((SprachAPI) plugin.getPluginByName("SprachAPI"));
            logoUpIcon = new ImageInformation(sAPI.logoUpIcon.getData());
            logoDownIcon = new ImageInformation(sAPI.logoDownIcon.getData());
            isIcon = true;
        }

        /**
         * Must come before setListe, because rows take the map when they are created and trimTo in
         * show measures with it. With a null map every width is 0 and nothing is shortened.
         */
        void loadFonts(HashMap<net.risingworld.api.gui.Font, Font.ClassCharSet> fontSet) {
            this.fontSet = fontSet;
        }

        /**
         * Leaves the pivot null, which loadListe turns into CenterTop, and passes -1 as the
         * minimum height.
         */
        void setListe(Player player, ArrayList<String> daten) {
            setListe(player, daten, null);
        }

        void setListe(Player player, ArrayList<String> daten, PivotPosition pivotPosition) {
            loadListe(player, daten, pivotPosition, -1);
        }

        void setListe(Player player, ArrayList<String> daten, PivotPosition pivotPosition, float minHight) {
            loadListe(player, daten, pivotPosition, minHight);
        }

        private void loadListe(Player player, ArrayList<String> daten) {
            loadListe(player, daten, this.getPivot(), -1);
        }

        /**
         * GUI.GuiListe.loadListe
         */
        private void loadListe(Player player, ArrayList<String> daten, PivotPosition pivotPosition, float minHight) {
            // Rebuilds the rows for a new entry list. The old rows and scrollbar are removed, then
            // as many rows as fit the list height are made, each one font size high with a 5 pixel
            // gap. If all entries fit there is no scrollbar; otherwise a bar as wide as the font
            // size is built at the right edge. A second pass then places the rows inside
            // textPanel, from its top downward.
            PivotPosition usePivotPosition;
            // Rows and the scrollbar from an earlier call are detached from the player and the
            // panels before the new list is built.
            if (labList != null) {
                labList.forEach((lab) -> {
                    player.removeGuiElement(lab);
                    textPanel.removeChild(lab);
                });
            }
            labList = new ArrayList<>();
            // destroy removes the old bar, and the null reset means addGuiElement and the x
            // placement below see no bar unless a new one is built.
            if (scroolBar != null) scroolBar.destroy();
            scroolBar = null;
            this.daten = daten;
            this.player = player;
            // h is the row height in pixels, equal to the font size, and a is the gap kept around
            // rows.
            labPos = new ClassLabPos();
            textPanelMinHight = minHight;
            labPos.h = this.getFontSize();
            labPos.a = 5f;

            usePivotPosition = pivotPosition != null ? pivotPosition : PivotPosition.CenterTop;
            // Relative list sizes are turned into pixels with the player's screen resolution, so
            // player must be the one the list is shown to.
            float maxHigh = this.isRelativeSize() ? this.getHeight() * player.getScreenResolutionY() : this.getHeight();
            float maxWidth = this.isRelativeSize() ? this.getWidth() * player.getScreenResolutionX() : this.getWidth();
            textPanelMaxHigh = maxHigh;
            switch (usePivotPosition) {
                case BottomLeft:
                case CenterLeft:
                case TopLeft:
                    labPos.x = labPos.a;
                    break;
                case BottomRight:
                case CenterRight:
                case TopRight:
                    labPos.x = maxWidth - labPos.a;
                    break;
                case Center:
                case CenterBottom:
                case CenterTop:
                    labPos.x = maxWidth / 2f;
                    break;
            }
            // Rows are laid out from the top edge downward, starting one gap below it.
            labPos.y = maxHigh - labPos.a;
            if (debug > 1)
                System.out.println("[GuiListe] loadListe pageNr[" + labPos + "] maxHigh[" + maxHigh + "] UsePivot[" + usePivotPosition + "] ");
            CRT.ClassLambdaHelper clh = new CRT.ClassLambdaHelper();
            // Stays true only if every entry fits, which decides below whether a scrollbar is
            // built.
            clh.b = true;
            this.daten.forEach(eintrag -> {
                GuiLabel lab = new GuiLabel("^_^", labPos.x, labPos.y, false);
                lab.loadFonts(fontSet);
                lab.setPivot(usePivotPosition);
                lab.setBorderColor(borderColorList);
                if (debug > 2 && borderThickness <= 0f) {
                    lab.setBorderThickness(1f, false);
                    lab.setBorderColor(0xff0000c0);
                } else lab.setBorderThickness(borderThickness, borderThicknessRelative);
                lab.setClickable(true);
                lab.setFont(this.getFont());
                lab.setFontSize(this.getFontSize());
                lab.setFontColor(this.getFontColor());
                if (debug > 2)
                    System.out.println("[GuiListe] loadListe Y[" + labPos.y + "] FontSize[" + lab.getFontSize() + "] maxF[" + clh.f + "]");
                // Example: height 200, font 24 and gap 5 step y from 195 by 29 to 166, 137, 108,
                // 79, 50, 21 and then -8. Six rows are kept, and clh.f ends at 200 - 21 = 179.
                labPos.y -= (labPos.h + labPos.a);
                if (labPos.y > 0f) {
                    clh.f = maxHigh - labPos.y;
                    if (debug > 3) lab.setBorderColor(0x0000ffc0);
                    labList.add(lab);
                    textPanel.addChild(lab);
                } else clh.b = false;
                Thread.yield();
            });
            // Example: 20 entries over 6 rows give ceil(20 / 6) - 1 = 3, that is, four pages.
            labPageMax = (int) Math.ceil((float) this.daten.size() / labList.size()) - 1;
            // Without a scrollbar, textPanel takes the full width and only the height the rows
            // use.
            if (clh.b) {
                textPanel.setSize(maxWidth, clh.f, false);
                if (debug > 1)
                    System.out.println("[GuiListe] loadListe noSCROOL ");
            } else if (labList.size() > 0) {
                float scrollB = labList.get(0).getFontSize();
                // The bar is as wide as the row font size and as tall as the list, and is anchored
                // at the list's bottom-right corner.
                scroolBar = new GuiPanel(1f, 0f, true, scrollB, maxHigh, false);
                if (debug > 2) {
                    scroolBar.setColor(0x00000080);
                    scroolBar.setBorderThickness(1f, false);
                    scroolBar.setBorderColor(0xff0000c0);
                } else {
                    scroolBar.setColor(0);
                    scroolBar.setBorderThickness(this.getBorderThickness(), this.isRelativeBorderThickness());
                    scroolBar.setBorderColor(this.getBorderColor());
                }
                scroolBar.setPivot(PivotPosition.BottomRight);
                scroolBar.setClickable(true);
                this.addChild(scroolBar);
                //
                scroolBarUpPanel = new GuiPanel(1.0f, 1.0f, true, scroolBar.getWidth(), scroolBar.getWidth(), false);
                if (debug > 2) {
                    scroolBarUpPanel.setColor(0x00000080);
                    scroolBarUpPanel.setBorderThickness(1f, false);
                    scroolBarUpPanel.setBorderColor(0x00ffffc0);
                } else {
                    scroolBarUpPanel.setColor(0);
                    scroolBarUpPanel.setBorderThickness(0f, false);
                    scroolBarUpPanel.setBorderColor(0);
                }
                scroolBarUpPanel.setPivot(PivotPosition.TopRight);
                //
                scroolBarUp = new GuiPanel(.5f, .5f, true, scroolBar.getWidth() - (scroolBar.getBorderThickness() * 2f), scroolBar.getWidth() - (scroolBar.getBorderThickness() * 2f), false);
                // Colours are RGBA ints, so any colour whose first byte is 0x80 or more is
                // negative and fails the > 0 test; the default 0xFFFFFFFF is -1 and therefore
                // takes the list's border colour. The same test picks the border and thumb colours
                // below.
                scroolBarUp.setColor(scroolColor > 0 ? scroolColor : this.getBorderColor());
                scroolBarUp.setBorderThickness(scroolBar.getBorderThickness(), scroolBar.isRelativeBorderThickness());
                scroolBarUp.setBorderColor(scroolBorderColor > 0 ? scroolBorderColor : 0x000000ff);
                scroolBarUp.setPivot(PivotPosition.Center);
                scroolBarUp.setClickable(true);
                //

                scroolBarUpIcon = new GuiImage(logoUpIcon, .5f, .5f, true, scroolBar.getWidth() - (scroolBar.getBorderThickness() * 2f), scroolBar.getWidth() - (scroolBar.getBorderThickness() * 2f), false);
                scroolBarUpIcon.setPivot(PivotPosition.Center);
                scroolBarUpIcon.setClickable(true);
                scroolBarUpPanel.addChild(scroolBarUpIcon);
                scroolBarUpPanel.addChild(scroolBarUp);
                scroolBar.addChild(scroolBarUpPanel);
                //
                scroolBarDownPanel = new GuiPanel(1.0f, 0.0f, true, scroolBar.getWidth(), scroolBar.getWidth(), false);
                if (debug > 2) {
                    scroolBarDownPanel.setColor(0x00000080);
                    scroolBarDownPanel.setBorderThickness(1f, false);
                    scroolBarDownPanel.setBorderColor(0x00ffffc0);
                } else {
                    scroolBarDownPanel.setColor(0);
                    scroolBarDownPanel.setBorderThickness(0f, false);
                    scroolBarDownPanel.setBorderColor(0);
                }
                scroolBarDownPanel.setPivot(PivotPosition.BottomRight);
                //
                scroolBar.addChild(scroolBarDownPanel);
                //
                scroolBarDown = new GuiPanel(.5f, .5f, true, scroolBar.getWidth() - (scroolBar.getBorderThickness() * 2f), scroolBar.getWidth() - (scroolBar.getBorderThickness() * 2f), false);
                scroolBarDown.setColor(scroolColor > 0 ? scroolColor : this.getBorderColor());
                scroolBarDown.setBorderThickness(scroolBar.getBorderThickness(), scroolBar.isRelativeBorderThickness());
                scroolBarDown.setBorderColor(scroolBorderColor > 0 ? scroolBorderColor : 0x000000ff);
                scroolBarDown.setPivot(PivotPosition.Center);
                scroolBarDown.setClickable(true);
                //
                scroolBarDownIcon = new GuiImage(logoDownIcon, .5f, .5f, true, scroolBar.getWidth() - (scroolBar.getBorderThickness() * 2f), scroolBar.getWidth() - (scroolBar.getBorderThickness() * 2f), false);
                scroolBarDownIcon.setPivot(PivotPosition.Center);
                scroolBarDownIcon.setClickable(true);
                scroolBarDownPanel.addChild(scroolBarDownIcon);
                //
                scroolBarDownPanel.addChild(scroolBarDown);
                //
                if (debug > 0)
                    System.out.println("[GuiListe] show isIcon:" + isIcon + " scroolBarUpIcon:" + (scroolBarUpIcon != null) + " scroolBarDownIcon:" + (scroolBarDownIcon != null) + " scroolBarUp:" + (scroolBarUp != null) + " scroolBarDown:" + (scroolBarDown != null) + "");
                // makeWindow always sets isIcon, so the icons show; clicks on the icon or on the
                // square are handled the same way.
                if (isIcon) {
                    if (scroolBarUpIcon != null) scroolBarUpIcon.setVisible(true);
                    if (scroolBarDownIcon != null) scroolBarDownIcon.setVisible(true);
                    if (scroolBarUp != null) scroolBarUp.setVisible(false);
                    if (scroolBarDown != null) scroolBarDown.setVisible(false);
                } else {
                    if (scroolBarUpIcon != null) scroolBarUpIcon.setVisible(false);
                    if (scroolBarDownIcon != null) scroolBarDownIcon.setVisible(false);
                    if (scroolBarUp != null) scroolBarUp.setVisible(true);
                    if (scroolBarDown != null) scroolBarDown.setVisible(true);
                }
                if (debug > 1)
                    System.out.println("[GuiListe] loadListe maxPage[" + (labPageMax + 1) + "] scrollPos[" + labScrollPos + "] ");
                // Example: list height 200 and bar width 24 leave 200 - 48 = 152 pixels for the
                // track.
                scrollBarPanelMaxHeight = maxHigh - scroolBar.getWidth() * 2;
                // The divisor reduces to 2 * entries - pages * rows. Example: 20 entries, 6 rows
                // and four pages give 40 - 24 = 16, so one step is 152 / 16 = 9.5 pixels.
                scrollBarPanelStep = scrollBarPanelMaxHeight / ((float) this.daten.size() - labList.size() + (labList.size() - (((labPageMax + 1) * labList.size()) - this.daten.size())));
                if (debug > 1)
                    System.out.println("[GuiListe] loadListe maxPage[" + ((labPageMax + 1) * labList.size()) + "] daten[" + this.daten.size() + "] [" + (labList.size() - (((labPageMax + 1) * labList.size()) - this.daten.size())) + "] ");
                // The thumb height is the track divided by the page count. Example: 152 / 4 = 38
                // pixels.
                float scrollBarPanelPage = scrollBarPanelMaxHeight / (labPageMax + 1);
                if (debug > 1)
                    System.out.println("[GuiListe] loadListe PanellHight[" + scrollBarPanelMaxHeight + "] scrollPos[" + labScrollPos + "] ");
                // With a TopLeft pivot, this y is the thumb's top edge. At scroll position 0 it is
                // 24 + 152 = 176, directly under the up button; show moves the thumb with the same
                // formula.
                scroolBarPushPanel = new GuiPanel(0.0f, scroolBar.getWidth() + scrollBarPanelMaxHeight - (scrollBarPanelStep * labScrollPos), false, scroolBar.getWidth(), scrollBarPanelPage, false);
                scroolBarPushPanel.setVisible(false);
                if (debug > 2) {
                    scroolBarPushPanel.setColor(0x00000080);
                    scroolBarPushPanel.setBorderThickness(1f, false);
                    scroolBarPushPanel.setBorderColor(0xff00ffc0);
                } else {
                    scroolBarPushPanel.setColor(0);
                    scroolBarPushPanel.setBorderThickness(0f, false);
                    scroolBarPushPanel.setBorderColor(0);
                }
                scroolBarPushPanel.setPivot(PivotPosition.TopLeft);
                scroolBar.addChild(scroolBarPushPanel);
                scroolBarPush = new GuiPanel(.5f, .5f, true, scroolBarPushPanel.getWidth() - (scroolBar.getBorderThickness() * 2f), scroolBarPushPanel.getHeight() - scroolBarPushPanel.getBorderThickness() * 2f, false);
                scroolBarPush.setColor(scroolColor > 0 ? scroolColor : this.getBorderColor());
                scroolBarPush.setBorderThickness(scroolBar.getBorderThickness(), scroolBar.isRelativeBorderThickness());
                scroolBarPush.setBorderColor(scroolBorderColor > 0 ? scroolBorderColor : 0x000000ff);
                scroolBarPush.setPivot(PivotPosition.Center);
                scroolBarPushPanel.addChild(scroolBarPush);
                // With a bar, textPanel loses the bar's width and is centred on the remaining
                // area, at the bottom, middle or top according to the pivot.
                textPanel.setSize(maxWidth - scroolBar.getWidth(), clh.f, false);
                switch (usePivotPosition) {
                    case BottomLeft:
                    case BottomRight:
                    case CenterBottom:
                        textPanel.setPosition((maxWidth / 2f) - (scroolBar.getWidth() / 2f), 0f, false);
                        break;
                    case Center:
                    case CenterLeft:
                    case CenterRight:
                        textPanel.setPosition((maxWidth / 2f) - (scroolBar.getWidth() / 2f), maxHigh / 2f, false);
                        break;
                    case CenterTop:
                    case TopLeft:
                    case TopRight:
                        textPanel.setPosition((maxWidth / 2f) - (scroolBar.getWidth() / 2f), maxHigh, false);
                        break;
                }
            } else if (debug > 1)
                System.out.println("[GuiListe] loadListe nicht gefunden !!!");
            // Second pass: rows are placed inside textPanel in pixels, starting one gap below the
            // used height and stepping down by row height plus gap. Example: clh.f 179 puts the
            // rows at 174, 145, 116 and so on.
            labPos.y = clh.f - labPos.a;
            switch (usePivotPosition) {
                case BottomLeft:
                case CenterLeft:
                case TopLeft:
                    labPos.x = labPos.a;
                    if (debug > 1)
                        System.out.println("[GuiListe] loadListe LEFTpX[" + labPos.x + "] ");
                    break;
                case BottomRight:
                case CenterRight:
                case TopRight:
                    // Right-aligned rows end one gap left of the scrollbar, or of the panel edge
                    // when there is no bar.
                    labPos.x = maxWidth - (scroolBar != null ? scroolBar.getWidth() : 0f) - labPos.a;
                    if (debug > 1)
                        System.out.println("[GuiListe] loadListe RIGHTpX[" + labPos.x + "] ");
                    break;
                case Center:
                case CenterBottom:
                case CenterTop:
                    labPos.x = (maxWidth / 2f) - (scroolBar != null ? (scroolBar.getWidth() / 2f) : 0f);
                    if (debug > 1)
                        System.out.println("[GuiListe] loadListe CENTERpX[" + labPos.x + "] ");
                    break;
            }
            labList.forEach(lab -> {
                lab.setPosition(labPos.x, labPos.y, false);
                labPos.y -= (labPos.h + labPos.a);
                Thread.yield();
            });
        }

        /**
         * Needs setListe first, since labList is read here. The list stays hidden until show; the
         * panel, textPanel, every row and, when present, all nine scrollbar parts are added to the
         * player.
         */
        void addGuiElement(Player player) {
            this.setVisible(false);
            player.addGuiElement(this);
            player.addGuiElement(textPanel);
            labList.forEach(lab -> {
                if (debug > 1)
                    System.out.println("[addGuiElement] Lab [" + lab.getTextOrg() + "] Player[" + (player != null ? player.getName() : "NULL") + "] ");
                player.addGuiElement(lab);
            });
            if (scroolBar != null) {
                player.addGuiElement(scroolBar);
                player.addGuiElement(scroolBarUpPanel);
                player.addGuiElement(scroolBarUp);
                player.addGuiElement(scroolBarUpIcon);
                player.addGuiElement(scroolBarDownPanel);
                player.addGuiElement(scroolBarDown);
                player.addGuiElement(scroolBarDownIcon);
                player.addGuiElement(scroolBarPushPanel);
                player.addGuiElement(scroolBarPush);
            }
        }
        /**
         * Accepts every entry by default; GuiListeSuche replaces it from its search field.
         */
        public Predicate<? super String> filter = str -> true;
        Boolean sortAbsteigend = null;
        /**
         * sortAbsteigend false keeps natural order and true reverses it. With null every pair
         * compares equal, and sorted() on the ordered stream keeps the original order.
         */
        public Comparator<? super String> sort = (o1, o2) -> {
            if (sortAbsteigend != null) {
                if (!sortAbsteigend)
                    return o1.compareTo(o2);//Aufsteigen
                else
                    return o2.compareTo(o1);//Absteigend
            }
            return 0;
        };

        /**
         * Stores the order for this call and all later show calls, then redraws.
         */
        public void show(Boolean sortAbsteigend) {
            this.sortAbsteigend = sortAbsteigend;
            show();
        }

        /**
         * GUI.GuiListe.show
         */
        public void show() {
            // n walks datenLokal from the scroll position, one entry per row.
            CRT.ClassLambdaHelper clh = new CRT.ClassLambdaHelper();
            // Filter and sort act on a copy; daten itself keeps its order.
            ArrayList<String> datenLokal =
                    new ArrayList<>(daten.stream().filter(filter).sorted(sort).collect(Collectors.toList()));
            // labScrollPos is the index of the first entry shown, not a page number. It is
            // clamped to [0, datenLokal.size() - labList.size()], upper bound first. With 20
            // entries and 6 rows the range is 0..14; with fewer entries than rows it ends at 0.
            if (labScrollPos > (datenLokal.size() - labList.size())) labScrollPos = (datenLokal.size() - labList.size());
            if (labScrollPos < 0) labScrollPos = 0;
            clh.n = labScrollPos;
            clh.f = 0f;
            if (debug > 2)
                System.out.println("[GuiListe] show pageNr[" + labScrollPos + "] pageMax[" + labPageMax + "] listMax[" + labList.size() + "] datenMax[" + daten.size() + "] " + (scroolBar != null ? "[" + (scroolBar.getWidth() + scrollBarPanelMaxHeight - (scrollBarPanelStep * labScrollPos)) + "] " : ""));
            // The thumb follows labScrollPos, using the step computed in loadListe.
            if (scroolBar != null) {
                scroolBarPushPanel.setPosition(0.0f, scroolBar.getWidth() + scrollBarPanelMaxHeight - (scrollBarPanelStep * labScrollPos), false);
            }
            labList.forEach(lab -> {
                String str = null;
                // Rows past the end of the filtered data are blanked.
                if (clh.n < datenLokal.size()) {
                    // id is the entry's index in daten, as the highlight below compares it, whatever
                    // filter and sort show. Empty rows get -1.
                    lab.setTextOrg(datenLokal.get(clh.n));
                    lab.id = daten.indexOf(datenLokal.get(clh.n));
                    // Shortens the entry to textPanel's pixel width minus one gap on each side,
                    // measuring it with a space at both ends; the row's original text keeps the
                    // full entry.
                    lab.trimTo(player, (textPanel.isRelativeSize() ? textPanel.getWidth() * player.getScreenResolutionX() : textPanel.getWidth()) - (labPos.a * 2), " ");
                    clh.f = (textPanel.isRelativeSize() ? textPanel.getHeight() * player.getScreenResolutionY() : textPanel.getHeight()) - lab.getPositionY() + lab.getHeight();
                } else {
                    lab.setText("");
                    lab.id = -1;
                }
                // The selected row gets the active border. indexOf finds the first equal entry, so
                // duplicate entries share one index and are highlighted together.
                if (labSelectID == daten.indexOf(lab.getTextOrg())) {
                    lab.setBorderThickness(borderThicknessAktiv, borderThicknessRelativeAktiv);
                    lab.setBorderColor(borderColorListAktiv);
                    if (debug > 3)
                        System.out.print("[GuiListe] show HALLO ");
                } else {
                    lab.setBorderThickness(borderThickness, borderThicknessRelative);
                    lab.setBorderColor(borderColorList);
                }
                if (debug > 3) System.out.println("[GuiListe] show n[" + clh.n + "] lab[" + lab.getText() + "] [" + labSelectID + "|" + daten.indexOf(lab.getTextOrg()) + "] ");
                clh.n++;
            });

            if ((textPanelMinHight >= 0f)) {
                if (debug > 3) {
                    System.out.println("[GuiListe] show select[" + labSelectID + "|" + (labSelectID >= 0 ? daten.get(labSelectID) : "") + "] newHigh[" + clh.f + "] ");
                }
            }
            // The list becomes visible only after every row holds its text and border.
            this.setVisible(true);
        }

        public void hide() {
            this.setVisible(false);
        }

        /**
         * Pixel layout state shared by both passes of loadListe and by show: x and y hold the next
         * row's anchor, h the row height and a the gap.
         */
        private static class ClassLabPos {
            private float x = 0f;
            private float y = 0f;
            private float h = 0f;
            private float a = 0f;

            public ClassLabPos() {
            }
        }

        /**
         * Checks the scrollbar buttons first, then the rows. A left double-click on up goes to the
         * start and on down to the end; a right click moves one entry; a plain left click moves
         * one page of rows. Double-clicks are tested before plain left clicks, so they do not also
         * page. show clamps the result. Example: 20 entries, 6 rows and position 12: a left click
         * on down gives 18, clamped to 14.
         */
        @EventMethod
        public void onGuiListeClick(PlayerGuiElementClickEvent event) {
            if (debug > 0)
                System.out.println("[GuiListe] GuiListeClick [" + event.getGuiElement().getID() + "] pageMax[" + labPageMax + "] listMax[" + labList.size() + "] datenMax[" + daten.size() + "] MousButton[" + event.getMouseButton() + "] scrol[" + labList.size() + "] isDoubleKlick[" + event.isDoubleClick() + "] ");
            if (((event.getGuiElement() == scroolBarUp) || (event.getGuiElement() == scroolBarUpIcon)) && (event.getMouseButton() == 0) && event.isDoubleClick()) {
                labScrollPos = 0;
                show();
            } else if (((event.getGuiElement() == scroolBarDown) || (event.getGuiElement() == scroolBarDownIcon)) && (event.getMouseButton() == 0) && event.isDoubleClick()) {
                // Uses the unfiltered count; show clamps it to the filtered range.
                labScrollPos = daten.size() - labList.size();
                show();
            } else if (((event.getGuiElement() == scroolBarUp) || (event.getGuiElement() == scroolBarUpIcon)) && (event.getMouseButton() == 1)) {
                labScrollPos--;
                show();
            } else if (((event.getGuiElement() == scroolBarDown) || (event.getGuiElement() == scroolBarDownIcon)) && (event.getMouseButton() == 1)) {
                labScrollPos++;
                show();
            } else if (((event.getGuiElement() == scroolBarUp) || (event.getGuiElement() == scroolBarUpIcon)) && (event.getMouseButton() == 0)) {
                labScrollPos -= labList.size();
                show();
            } else if (((event.getGuiElement() == scroolBarDown) || (event.getGuiElement() == scroolBarDownIcon)) && (event.getMouseButton() == 0)) {
                labScrollPos += labList.size();
                show();
            }
            CRT.ClassLambdaHelper clh = new CRT.ClassLambdaHelper();
            clh.b = false;
            // Keeps the selection from before this click for the callback.
            clh.n = labSelectID;
            if (debug > 4) System.out.println("[GuiListe] GuiListeClick  Border NEU ");
            labList.forEach((lab) -> {
                if (event.getGuiElement().equals(lab)) {
                    clh.b = true;
                    // A blank row has id -1, so clicking it clears the selection.
                    labSelectID = lab.id;
                    clh.obj = lab;
                }
            });
            // The callback runs before the highlight, and cancelSelect only skips the border
            // change: labSelectID has already taken the clicked row's id.
            if (clh.b) {
                onGuiListe call = new onGuiListe(event, labSelectID, clh.n);
                if (debug > 1) System.out.println("[GuiListe] onGuiListeClick Cancle" + call.cancel + "] ");
                // onClick is called without a null check, so it must be set before any row can be
                // clicked.
                onClick.onCall(call);
                if (!call.cancel) labList.forEach((lab) -> {
                    if (event.getGuiElement().equals(lab)) {
                        lab.setBorderThickness(borderThicknessAktiv, borderThicknessRelativeAktiv);
                        lab.setBorderColor(borderColorListAktiv);
                    } else {
                        lab.setBorderThickness(borderThickness, borderThicknessRelative);
                        lab.setBorderColor(borderColorList);
                    }
                });
            }
        }

        /**
         * Passed to onClick: id is the new selection, lId the one before the click.
         * cancelSelect(true) keeps the border highlight where it was.
         */
        public static class onGuiListe {
            /**
             * The click that made the selection, kept for toString.
             */
            PlayerGuiElementClickEvent event;
            public final int id;
            private final int lId;
            private boolean cancel;

            public onGuiListe(PlayerGuiElementClickEvent event, int id, int lId) {
                this.event = event;
                this.id = id;
                this.lId = lId;
                cancel = false;
            }

            public String toString() {
                return "ID[" + id + "] EVENT[" + event.toString() + "] ";
            }

            /**
             * Read after onCall returns; true leaves every row's border as it was.
             */
            public void cancelSelect(boolean cancel) {
                this.cancel = cancel;
                System.out.println("[onGuiListe] cancleSelect Cancle[" + cancel + "] ");
            }

        }

        /**
         * Prints at debug level 2 and above and changes nothing.
         */
        public void refrech() {
            if (debug > 1) System.out.println("[GuiListe] refrech");
        }
    }

    /**
     * <code>GUI</code> berechnet die absolute Y Position anhand von Pivote und relativerposition
     */
    public static float findAbsoluteGuiPositionY(Player player, GuiElement element) {
        // Walks up the parent chain and adds each element's Y position, converting relative values
        // with the player's screen height. Top pivots subtract the full height and centre pivots
        // half of it; bottom pivots subtract nothing. Example: TopLeft, relative Y .8, height 100
        // pixels, screen 1080 gives 864 - 100 = 764.
        GuiElement elem = element;
        float Y = 0f, H = 0f;
        int debug = 4;
        do {
            if (debug > 2)
                System.out.print("[GuiListe] findAbsoluteGuiPositionY ID[" + elem.getID() + "] ");

            // Centre pivots subtract half the height, scaled to pixels when the size is relative.
            if (elem.getPivot().equals(PivotPosition.Center) || elem.getPivot().equals(PivotPosition.CenterLeft) || elem.getPivot().equals(PivotPosition.CenterRight)) {
                Y += (elem.isRelativePosition() ? elem.getPositionY() * player.getScreenResolutionY() : elem.getPositionY()) -
                        (elem.isRelativeSize() ? elem.getHeight() / 2f * player.getScreenResolutionY() : elem.getHeight() / 2f);
                H += elem.getHeight() / 2f;

                if (debug > 3) System.out.print(" CENTER ");
            } else if (elem.getPivot().equals(PivotPosition.CenterTop) || elem.getPivot().equals(PivotPosition.TopLeft) || elem.getPivot().equals(PivotPosition.TopRight)) {
                Y += (elem.isRelativePosition() ? elem.getPositionY() * player.getScreenResolutionY() : elem.getPositionY()) - (elem.isRelativeSize() ? elem.getHeight() * player.getScreenResolutionY() : elem.getHeight());
                H += elem.getHeight();

                if (debug > 3) System.out.print(" TOP ");
            } else Y += (elem.isRelativePosition() ? elem.getPositionY() * player.getScreenResolutionY() : elem.getPositionY());
            if (debug > 2) System.out.println(" [" + Y + "]  [" + H + "] ");
            // Stops after the element with no parent, so the sum covers the whole chain up to the
            // screen.
            elem = elem.getParent();
        } while (elem != null);
        return Y;
    }
    /**
     * Font reads one glyph metrics file per platform font from a jar near the plugin folder and
     * keeps the results in fontSet, keyed by platform font; each ClassCharSet maps a character
     * code to its metrics. Widgets receive this map through loadFonts, and getWidthFont reads it.
     * The no-argument constructor loads nothing, so loadDaten must run before getFontSet.
     */
    public final static class Font {
        int debug;
        private HashMap<net.risingworld.api.gui.Font, ClassCharSet> fontSet;

        void setDebug(int debug) {
            this.debug = debug;
        }

        int getDebug() {
            return debug;
        }

        /**
         * Metrics of one glyph; getWidthFont uses only width and height.
         */
        public class ClassFontDimension {
            float width;
            float height;
            private final float lineHeight;
            private final float base;

            public ClassFontDimension(float width, float height, float lineHeight, float base) {
                this.width = width;
                this.height = height;
                this.lineHeight = lineHeight;
                this.base = base;
            }

            public String toString() {
                return "(" + String.valueOf(this.width) + "|" + String.valueOf(this.height) + ")";
            }
        }

        /**
         * Maps a character code to its metrics. Both helper classes are inner classes, so they are
         * created from a Font instance, and addID replaces any earlier entry with the same code.
         */
        public class ClassCharSet extends HashMap<Integer, ClassFontDimension> {
            public void addID(int id, float width, float height, float lineHeight, float base) {
                put(id, new ClassFontDimension(width, height, lineHeight, base));
            }
        }

        /**
         * Copies the outer map only, so the ClassCharSet values are shared with this Font. Before
         * loadDaten the map is still null and the HashMap constructor throws NullPointerException.
         */
        public HashMap<net.risingworld.api.gui.Font, ClassCharSet> getFontSet() {
            return new HashMap<>(fontSet);
        }

        /**
         * Loads nothing; call loadDaten before reading the map.
         */
        public Font() {
            this.debug = 1;
        }

        public Font(Plugin plugin) {
            this.debug = 1;
            loadDaten(plugin);
        }

        public Font(Plugin plugin, int debug) {
            this.debug = debug;
            loadDaten(plugin);
        }

        /**
         * Starts a fresh map, then for each platform font value picks a file name and reads that
         * file from plugin folder/../../lib/jiw-gui.jar. A font whose file cannot be found or read
         * is reported on standard error and left out of the map, so getWidthFont gives 0 widths
         * for it.
         */
        public void loadDaten(Plugin plugin) {
            fontSet = new HashMap<>();
            InputStream inputStream = null;
            net.risingworld.api.gui.Font[] aFont = net.risingworld.api.gui.Font.values();
            File sJiwGui = new File(plugin.getPath() + "/../../lib/jiw-gui.jar");
            String sFontFile = null;
            for (net.risingworld.api.gui.Font font : aFont) {
                if (debug > 1)
                    System.out.println("[" + plugin.getDescription("name") + "] GuiLabel Font loadDaten[" + font + "] ");
                // Any font value not listed falls back to the Default file.
                switch (font) {
                    case Console:
                        sFontFile = "Console.fnt";
                        break;
                    case Default:
                        sFontFile = "Default.fnt";
                        break;
                    case Default_Bold:
                        sFontFile = "Default_b.fnt";
                        break;
                    case Default_Bold_Italic:
                        sFontFile = "Default_bi.fnt";
                        break;
                    case Default_Italic:
                        sFontFile = "Default_i.fnt";
                        break;
                    case DefaultMono:
                        sFontFile = "DefaultMono.fnt";
                        break;
                    case DefaultMono_Bold:
                        sFontFile = "DefaultMono_b.fnt";
                        break;
                    case DefaultMono_Bold_Italic:
                        sFontFile = "DefaultMono_bi.fnt";
                        break;
                    case DefaultMono_Italic:
                        sFontFile = "DefaultMono_i.fnt";
                        break;
                    case Handdrawn:
                        sFontFile = "Handdrawn_0.fnt";
                        break;
                    default:
                        sFontFile = "Default.fnt";
                        break;
                }
                // Resource path of the font file inside the jar.
                String sJiwGuiFont = "de/jiw/gui/resources/Fonts/" + sFontFile;
                URL jarfile = null;
                URLClassLoader classLoader = null;
                try {
                    // Builds a URL of the form jar:file:<absolute jar path>!/, the jar's root, in
                    // which the loader finds the resource. A new class loader is made for every font
                    // and closed once its font is read.
                    jarfile = new URL("jar", "", "file:" + sJiwGui.getAbsolutePath() + "!/");
                    classLoader = URLClassLoader.newInstance(new URL[]{jarfile});
                    inputStream = classLoader.getResourceAsStream(sJiwGuiFont);
                } catch (MalformedURLException e) {
                    System.err.println("[" + plugin.getDescription("name") + "] ERR load File[] " + e.getMessage());
                }
                // A null resource in try-with-resources is allowed and simply not closed, so a
                // failed URL still reaches the not-found check; each loader is closed once its
                // font is read.
                try (URLClassLoader closing = classLoader) {
                    // Turns a missing resource into the same IOException path as a read error.
                    if (inputStream == null) throw new IOException("not found: " + sJiwGuiFont);
                    ClassCharSet data = readFontFromInputStream(inputStream);
                    fontSet.put(font, data);
                } catch (IOException e) {
                    System.err.println("[" + plugin.getDescription("name") + "] ERR load File[] " + e.getMessage());
                }
            }
        }

        /**
         * Reads the text line by line and splits each line on single spaces into key=value tokens;
         * tokens without "=" match no case and are skipped. Each line adds one entry under its id,
         * with any field it lacks left at -1. Example: "char id=65 x=0 width=14 height=20" stores
         * code 65 as 14 by 20; lines with no id, such as one holding lineHeight and base, go to
         * code -1, and the last such line wins. A value that is not a number throws
         * NumberFormatException, which neither this method nor loadDaten catches.
         */
        private ClassCharSet readFontFromInputStream(InputStream inputStream)
                throws IOException {
            ClassCharSet result = new ClassCharSet();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
                String line;
                while ((line = br.readLine()) != null) {
                    if (debug > 4)
                        System.out.println("[" + "readFromInputStream" + "] " + "GuiLabel loadDaten BufferedReader[" + line + "] ");
                    String[] data = line.split(" ");
                    int id = -1;
                    float width = -1, height = -1, lineHeight = -1, base = -1;
                    for (String dat : data) {
                        String[] da = dat.split("=");
                        // keys are compared in lower case
                        switch (da[0].toLowerCase()) {
                            case "lineheight":
                                if (debug > 5)
                                    System.out.println("[" + "readFromInputStream" + "] " + "GuiLabel loadDaten             id[" + da[1] + "] ");
                                lineHeight = Float.valueOf(da[1]);
                                break;
                            case "base":
                                if (debug > 5)
                                    System.out.println("[" + "readFromInputStream" + "] " + "GuiLabel loadDaten             id[" + da[1] + "] ");
                                base = Float.valueOf(da[1]);
                                break;
                            case "id":
                                if (debug > 5)
                                    System.out.println("[" + "readFromInputStream" + "] " + "GuiLabel loadDaten             id[" + da[1] + "] ");
                                id = Integer.valueOf(da[1]);
                                break;
                            case "width":

                                if (debug > 5)
                                    System.out.println("[" + "readFromInputStream" + "] " + "GuiLabel loadDaten          width[" + da[1] + "] ");
                                width = Float.valueOf(da[1]);
                                break;
                            case "height":
                                if (debug > 5)
                                    System.out.println("[" + "readFromInputStream" + "] " + "GuiLabel loadDaten         height[" + da[1] + "] ");
                                height = Float.valueOf(da[1]);
                                break;
                        }
                    }
                    result.addID(id, width, height, lineHeight, base);
                }
            }
            return result;
        }

        /**
         * Returns the whole stream as text with "\n" after every line, closing the stream when
         * done.
         */
        private String readFromInputStream(InputStream inputStream)
                throws IOException {
            StringBuilder resultStringBuilder = new StringBuilder();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
                String line;
                while ((line = br.readLine()) != null) {
                    if (debug > 1) System.out.println("[" + "readFromInputStream" + "] " + "GuiLabel loadDaten BufferedReader[" + line + "] ");
                    resultStringBuilder.append(line).append("\n");
                }
            }
            return resultStringBuilder.toString();
        }

        public float getWidth(String str, PivotPosition pivot) {
            return -1;
        }
    }

    /**
     * GUI.GuiLabel
     */
    public static class GuiLabel extends net.risingworld.api.gui.GuiLabel {
        /**
         * GuiLabel is a platform label that keeps its full text in orgText, while trimTo may
         * shorten the text it shows. GuiListe fills id with the entry's daten index and reads it
         * on clicks; fontSet supplies the glyph tables used for measuring.
         */
        private String orgText;
        private int debug;
        private int id = -1;
        private HashMap<net.risingworld.api.gui.Font, Font.ClassCharSet> fontSet;

        public GuiLabel(float x, float y, boolean relativeposition) {
            super(x, y, relativeposition);
            this.debug = 1;
        }

        public GuiLabel(String text, float x, float y, boolean relativeposition) {
            super(text, x, y, relativeposition);
            this.debug = 1;
            this.orgText = text;
        }

        /**
         * Private, but called by GuiListe and GuiChekBox within GUI; the map is stored, not
         * copied.
         */
        private void loadFonts(HashMap<net.risingworld.api.gui.Font, Font.ClassCharSet> fontSet) {
            this.fontSet = fontSet;
        }

        /**
         * Sets only the full text; the shown text changes at the next trimTo or setText.
         */
        public void setTextOrg(String text) {
            orgText = text;
        }

        public String getTextOrg() {
            return orgText;
        }

        public void trimTo(Player player, float maxAbsoluteWidth) {
            trimTo(player, maxAbsoluteWidth, "");
        }

        /**
         * Measures around + text + around with getWidthFont and, while the result is wider than
         * maxAbsoluteWidth, replaces the middle with "...". Each pass keeps the first length / 2 -
         * 1 characters and resumes at length / 2 + 3, so the text loses one character per pass.
         * Example: "abcdefghij" becomes "abcd...ij", then "abc...ij". Texts of four characters or
         * fewer are not shortened, and the loop stops after at most 101 measurements. Only the
         * shown text changes.
         */
        public void trimTo(Player player, float maxAbsoluteWidth, String around) {
            boolean trimmEnd = false;

            float textWidth = 0f;
            // Caps the passes, so a text that cannot get narrow enough still ends the loop.
            int findMax = 100;
            String orgTextTmp = orgText;
            do {
                findMax--;

                if (debug > 4)
                    System.out.println("[" + getFont() + "] [" + (this.isRelativeSize() ? this.getWidth() * player.getScreenResolutionX() : this.getWidth()) + "] ");
                textWidth = GUI.getWidthFont(around + orgTextTmp + around, getFontSize(), fontSet, getFont());
                if (debug > 4) System.out.println(". width[" + textWidth + "] " + (textWidth < maxAbsoluteWidth));
                if (textWidth > maxAbsoluteWidth) {
                    if (trimmEnd) {
                        if (orgTextTmp.endsWith("...") && (orgTextTmp.length() > 4))
                            orgTextTmp = orgTextTmp.substring(0, orgTextTmp.length() - 4) + "...";
                        else if (orgTextTmp.length() > 3)
                            orgTextTmp = orgTextTmp.substring(0, orgTextTmp.length() - 3) + "...";
                    } else if (orgTextTmp.equals("...") && (orgTextTmp.length() > 5))
                        orgTextTmp = orgTextTmp.substring(0, (orgTextTmp.length() / 2) - 1) + "..." + orgTextTmp.substring((orgTextTmp.length() / 2) + 4);
                    else if (orgTextTmp.length() > 4)
                        orgTextTmp = orgTextTmp.substring(0, (orgTextTmp.length() / 2) - 1) + "..." + orgTextTmp.substring((orgTextTmp.length() / 2) + 3);

                }
            } while ((textWidth > maxAbsoluteWidth) && (findMax >= 0));
            if (debug > 3) System.out.println(" [" + orgTextTmp + "] ");
            // The markers are added to the shown text as well, so the label shows them around the
            // shortened entry.
            setText(around + orgTextTmp + around);
        }
    }

    /**
     * GUI.GuiListeSuche
     */
    public static class GuiListeSuche extends GuiPanel implements Listener {
        /**
         * GuiListeSuche is a panel with a search field at its top and a GuiListe filling the rest;
         * typed input filters the list by a case-insensitive substring. Styling, fonts, font size
         * and onClick are copied into the list only when setListe builds it, so they must be set
         * before setListe.
         */
        private int size;
        private HashMap<net.risingworld.api.gui.Font, Font.ClassCharSet> fontSet;
        private float width;
        private Player player;
        private final Plugin plugin;
        private int debug = 1;
        private final float height;
        private final boolean rootRelativesize;
        private GuiListe liste;
        private Callback<String> textCallBack;
        /**
         * Order for the inner list, null until set; null keeps the order of the data.
         */
        private Boolean sort;
        private GuiTextField input;
        private net.risingworld.api.gui.Font font;
        private Callback<GuiListe.onGuiListe> onClick;

        public void setOnClick(Callback<GuiListe.onGuiListe> onClick) {
            this.onClick = onClick;
        }

        public void setDebug(int debug) {
            this.debug = debug;
        }

        public int getDebug() {
            return debug;
        }

        /**
         * Keeps width and height as given, relative or in pixels, for the conversions in
         * setFontSize and loadListe; textFieldAbs is the field's padding over the font size, in
         * pixels.
         */
        public GuiListeSuche(Plugin plugin, float x, float y, boolean relativeposition,
                             float width, float height, boolean relativesize) {
            super(x, y, relativeposition, width, height, relativesize);
            onClick = null;
            this.plugin = plugin;
            this.width = width;
            this.height = height;
            this.rootRelativesize = relativesize;
            textFieldAbs = 8f;
            selectID = -1;
            makeWindow();
        }

        private void makeWindow() {
            this.setClickable(true);
            plugin.registerEventListener(this);
        }

        public void addGuiElement(Player player) {
            player.addGuiElement(this);
            this.player = player;
        }

        /**
         * Also resizes the panel to pixels, converting width and height with this player's
         * resolution when the size is relative.
         */
        public void setFontSize(Player player, int size) {
            this.size = size;
            this.player = player;
            setSize((isRelativeSize() ?
                            width * player.getScreenResolutionX() : width),
                    (isRelativeSize() ?
                            height * player.getScreenResolutionY() : height), false);
        }
        private float textFieldAbs;

        public float getFontSize() {
            return size;
        }

        public void setFont(net.risingworld.api.gui.Font font) {
            this.font = font;
        }
        private int fontColor = 0xffffffff;

        public void setFontColor(int fontColor) {
            this.fontColor = fontColor;
        }
        private int myColor = 0x00ffff1c;

        /**
         * Also records the colour for the inner list, which receives it when setListe builds it.
         */
        public void setColor(int color) {
            super.setColor(color);
            myColor = color;
        }
        private int myBorderColor;

        /**
         * Kept for both the search field and the inner list.
         */
        public void setBorderColor(int color) {
            super.setBorderColor(color);
            myBorderColor = color;
        }
        private float borderThickness = 1f;
        private boolean borderThicknessRelative = false;

        /**
         * Kept for the inner list; the search field uses 1 when this is 0 or below.
         */
        public void setBorderThickness(float thickness, boolean relative) {
            super.setBorderThickness(thickness, relative);
            borderThickness = thickness;
            borderThicknessRelative = relative;
        }
        private int selectID;

        /**
         * Handed to the list as its selection; the default row-click callback updates it.
         */
        public void setSelectedUserID(int selectedUserID) {
            selectID = selectedUserID;
        }

        public int getSelectedUserID() {
            return selectID;
        }
        private float borderThicknessList = 1f;
        private boolean borderThicknessRelativeList = false;
        private float borderThicknessListAktiv = 2f;
        private boolean borderThicknessRelativeListAktiv = false;

        public void setBorderThicknessList(float thickness, boolean relative) {
            borderThicknessList = thickness;
            borderThicknessRelativeList = relative;
        }

        public void setBorderThicknessListAktiv(float thickness, boolean relative) {
            borderThicknessListAktiv = thickness;
            borderThicknessRelativeListAktiv = relative;
        }
        private int borderColorList = 0x808080ff;
        private int borderColorListAktiv = 0xffffffff;

        /**
         * Also clears this panel's own border colour; the value goes to the list when setListe
         * runs.
         */
        public void setBorderColorList(int color) {
            super.setBorderColor(0);
            borderColorList = color;
        }

        public void setBorderColorListAktiv(int color) {
            super.setBorderColor(0);
            borderColorListAktiv = color;
        }

        public void loadFonts(HashMap<net.risingworld.api.gui.Font, Font.ClassCharSet> fontSet) {
            this.fontSet = fontSet;
        }

        /**
         * Keeps whatever order was stored earlier, which is null at first.
         */
        public void setListe(Player player, ArrayList<String> daten, PivotPosition pivotPosition, float minHight) {
            if (debug > 1)
                System.out.println("[" + plugin.getDescription("name") + "] setListeSuche daten[" + daten.toString() + "] ");
            loadListe(player, daten, pivotPosition, minHight);
        }

        /**
         * The order stays stored and is reused by each later show that typed input triggers.
         */
        public void setListe(Player player, ArrayList<String> daten, PivotPosition pivotPosition, float minHight, Boolean sort) {
            if (debug > 1)
                System.out.println("[" + plugin.getDescription("name") + "] setListeSuche daten[" + daten.toString() + "] ");
            this.sort = sort;
            loadListe(player, daten, pivotPosition, minHight);
        }

        /**
         * Builds a new search field and a new GuiListe on each call. The field spans the full
         * width at the top and is size + 8 pixels high; the list fills the rest and is anchored
         * CenterTop, so its top edge meets the field's bottom edge. Example: panel height 300 and
         * font size 24 give a 32 pixel field and a 268 pixel list placed at y 268.
         */
        private void loadListe(Player player, ArrayList<String> daten, PivotPosition pivotPosition, float minHight) {
            this.player = player;
            textCallBack = (str -> {
                if (debug > 1)
                    System.out.println("[GuiListeSuche] makeWindow [" + str + "] CalBack ");
            });
            input = new GuiTextField(
                    .5f, 1f, true,
                    rootRelativesize ? width * player.getScreenResolutionX() : width,
                    size + textFieldAbs, false);
            input.setListenForInput(true);
            input.setColor(0);
            input.setBorderColor(myBorderColor);
            // Uses 1 when the stored thickness is 0 or below.
            input.setBorderThickness(borderThickness > 0 ? borderThickness : 1f, borderThicknessRelative);
            input.setPivot(PivotPosition.CenterTop);
            input.setFontColor(fontColor);
            this.addChild(input);
            player.addGuiElement(input);
            float llX = this.isRelativePosition() ?
                    this.getPositionX() * player.getScreenResolutionX() : this.getPositionX();
            float llY = this.isRelativePosition() ?
                    this.getPositionY() * player.getScreenResolutionY() : this.getPositionY();
            float llB = rootRelativesize ? width * player.getScreenResolutionX() : width;
            float llH = rootRelativesize ? height * player.getScreenResolutionY() : height;
            if (debug > 1)
                System.out.println("[" + plugin.getDescription("name") + "] loadListeSuche size[" + llX + "|" + llY + "-" + llB + "|" + llH + "] ");
            liste = new GuiListe(plugin,
                    llB / 2f, llH - (size + textFieldAbs), false,
                    llB,
                    llH - (size + textFieldAbs), false, PivotPosition.CenterTop, PivotPosition.CenterTop);
            liste.setDebug(debug);
            // Without an external callback, row clicks only store the clicked id in selectID.
            if (onClick == null)
                liste.onClick = (dat) -> {
                    selectID = dat.id;
                    if (debug > 1)
                        System.out.println("[" + plugin.getDescription("name") + "] onClik-Callback id[" + dat.id + "] selectID[" + selectID + "] ");
                };
            else liste.onClick = onClick;
            liste.loadFonts(fontSet);
            liste.setFont(font);
            liste.setFontSize((int) getFontSize());
            liste.setFontColor(fontColor);
            liste.setColor(myColor);
            liste.setBorderColor(myBorderColor);
            liste.setBorderThickness(borderThickness, borderThicknessRelative);
            liste.setBorderColorList(borderColorList);
            liste.setBorderThicknessList(borderThicknessList, borderThicknessRelativeList);
            liste.setBorderColorListAktiv(borderColorListAktiv);
            liste.setBorderThicknessListAktiv(borderThicknessListAktiv, borderThicknessRelativeListAktiv);
            liste.setSelectedUserID(selectID);
            if (debug > 2)
                System.out.println("[" + plugin.getDescription("name") + "] loadListeSuche daten[" + daten.toString() + "] ");
            if (debug > 2)
                System.out.println("[" + plugin.getDescription("name") + "] loadListeSuche player[" + player.getName() + "] ");
            if (debug > 2)
                System.out.println("[" + plugin.getDescription("name") + "] loadListeSuche liste[" + liste.toString() + "] ");
            this.addChild(liste);
            // The order matters: setListe creates the rows, addGuiElement registers them with the
            // player, and show fills them.
            liste.setListe(player, daten, pivotPosition, minHight);
            liste.addGuiElement(player);
            liste.show(sort);
        }

        /**
         * Reacts only to input from this search field. The new filter keeps entries that contain
         * the input, ignoring case, and an empty input shows all. Example: "Ab" keeps "cab" and
         * "ABC". The scroll position is kept, and show clamps it.
         */
        @EventMethod
        public void onPlayerGuiInputEvent(PlayerGuiInputEvent event) {
            if (event.getGuiElement().equals(input)) {
                if (debug > 1)
                    System.out.println("[GuiListeSuche] GuiInputEvent [" + event.getGuiElement().getID() + "] Input[" + event.getInput() + "] ");
                CRT.ClassLambdaHelper clh = new CRT.ClassLambdaHelper();
                clh.str = event.getInput();
                liste.filter = str -> (clh.str.equals("") ? true : str.toLowerCase().contains(clh.str.toLowerCase()));
                liste.show(sort);
            }
        }

        @EventMethod
        public void onGuiListeClick(PlayerGuiElementClickEvent event) {
            // Only logs clicks on the panel itself.
            if ((event.getGuiElement().equals(this))) {
                if (debug > 1)
                    System.out.println("[GuiListeSuche] GuiClickEvent [" + event.getGuiElement().getID() + "] Input ");
            }
        }

        /**
         * Destroys only the inner list; the search field and this panel are left as they are.
         */
        public void destroy() {
            if (liste != null) liste.destroy();
        }
    }

    /**
     * A check box panel with a coloured square at the left and a label beside it. A click on the
     * panel, the square or the label toggles the state and swaps the square's fill and border
     * colours; when a callback is set, it gets a callChekBox with the panel id and the new state.
     * addGuiElement must come before show, which needs the player.
     */
    public static class GuiChekBox extends GuiPanel implements Listener {
        private int debug = 3;
        private Plugin plugin;
        private HashMap<net.risingworld.api.gui.Font, Font.ClassCharSet> fontSet;
        private final int fontSize;
        private final float width;
        private Player player;
        private float x, y;
        private boolean isRelativePosition;
        private int fontSizeAbs = 4;
        private final String text;
        private GuiPanel panelChekBox;
        private GuiLabel panelText;
        private float panelTextwidth;
        private boolean isCheckt;
        private int colorCheckBoxON = 0x0000ff80;
        private int colorCheckBoxOFF = 0x00001c1c;

        /**
         * Takes effect at once: the current state decides which colour fills the square and which
         * draws its border.
         */
        public void setCheckBoxColor(int colorCheckBoxON, int colorCheckBoxOFF) {
            this.colorCheckBoxON = colorCheckBoxON;
            this.colorCheckBoxOFF = colorCheckBoxOFF;
            setIsChekt();
        }

        /**
         * Changes the state and colours without calling the callback.
         */
        public void setCheck(boolean check) {
            isCheckt = check;
            setIsChekt();
        }

        public boolean isCheckt() {
            return isCheckt;
        }
        private Callback onClick = null;

        /**
         * Raw Callback; onChekBoxClick passes it a callChekBox.
         */
        public void setCallback(Callback callback) {
            onClick = callback;
        }

        /**
         * GUI.GuiChekBox
         */
        GuiChekBox(Plugin plugin, String text, float x, float y, boolean isRelativePosition, float width, int fontSize, PivotPosition pivotPosition, PivotPosition pivotPositionText) {
            // Height 1 is a placeholder; show sets the height to the font size plus twice the
            // padding.
            super(x, y, isRelativePosition, width, 1f, false);
            this.plugin = plugin;
            this.fontSize = fontSize;
            this.width = width;
            this.x = x;
            this.y = y;
            this.isRelativePosition = isRelativePosition;
            this.text = text;
            makeWindow(pivotPosition, pivotPositionText);
        }

        /**
         * The square sits 4 pixels in from the corner, font size wide, with a 2 pixel border drawn
         * in the ON colour while unchecked. The label starts at the position given for the whole
         * panel, and show moves it for three pivots. fontSet is still null here, so loadFonts must
         * be called later for trimTo to measure.
         */
        private void makeWindow(PivotPosition pivotPosition, PivotPosition pivotPositionText) {
            if (debug > 1)
                System.out.println("[" + plugin.getDescription("name") + "] makeWindow []  ");
            this.setPivot(pivotPosition);
            this.setClickable(true);
            panelChekBox = new GuiPanel(fontSizeAbs, fontSizeAbs, false, fontSize, fontSize, false);
            panelChekBox.setClickable(true);
            panelChekBox.setColor(colorCheckBoxOFF);
            panelChekBox.setBorderColor(colorCheckBoxON);
            panelChekBox.setBorderThickness(2f, false);
            this.addChild(panelChekBox);
            //----------------------------------------------------
            panelText = new GuiLabel(text, x, y, isRelativePosition);
            panelText.setClickable(true);
            panelText.loadFonts(fontSet);
            panelText.setFontSize(fontSize);
            panelText.setPivot(pivotPositionText);
            if (debug > 3) {
                panelText.setBorderColor(0xff00ffc1);
                panelText.setBorderThickness(1f, false);
            }
            this.addChild(panelText);
            //--------------------------------------
            plugin.registerEventListener(this);
        }

        /**
         * Stores the player that show uses for screen resolution and measuring.
         */
        void addGuiElement(Player player) {
            player.addGuiElement(this);
            player.addGuiElement(panelChekBox);
            player.addGuiElement(panelText);
            this.player = player;
        }

        /**
         * GUI.GuiChekBox
         */
        void show() {
            this.setVisible(true);
            if (isRelativePosition) {
                x *= player.getScreenResolutionX();
                y *= player.getScreenResolutionY();
                isRelativePosition = !isRelativePosition;
            }
            this.setSize(width, fontSize + (fontSizeAbs * 2), false);
            panelTextwidth = (width - fontSize) + (fontSizeAbs * 3);
            switch (panelText.getPivot()) {
                case BottomLeft:
                    panelText.setPosition(fontSize + (fontSizeAbs * 3), fontSizeAbs, isRelativePosition);
                    break;
                case BottomRight:
                    panelText.setPosition(width - fontSizeAbs, fontSizeAbs, isRelativePosition);
                    break;
                case CenterBottom:
                    panelText.setPosition(panelTextwidth / 2f + (fontSize + (fontSizeAbs * 3)) / 2, fontSizeAbs, isRelativePosition);
                    break;
            }
            panelText.trimTo(player, panelTextwidth, " ");
        }

        void hide() {
            this.setVisible(false);
        }

        void loadFonts(HashMap<net.risingworld.api.gui.Font, Font.ClassCharSet> fontSet) {
            this.fontSet = fontSet;
            panelText.loadFonts(fontSet);
        }

        /**
         * Handed to the callback; id is this panel's GUI id.
         */
        class callChekBox {
            int id;
            boolean isCheckt;

            callChekBox(int GuiID, boolean isCheckt) {
                this.isCheckt = isCheckt;
                id = GuiID;
            }

            public String toString() {
                return "ID[" + id + "] isCheckt[" + isCheckt + "] ";
            }
        }

        /**
         * GuiChekBox.onChekBoxClick
         */
        @EventMethod
        public void onChekBoxClick(PlayerGuiElementClickEvent event) {
            // A click on the panel, the square or the label toggles the box.
            if (event.getGuiElement().equals(this) || event.getGuiElement().equals(panelChekBox) || event.getGuiElement().equals(panelText)) {
                if (debug > 1)
                    System.out.println("[" + plugin.getDescription("name") + "] onGuiCheckBoxClick [" + event.getGuiElement().getID() + "]  ");
                isCheckt = !isCheckt;
                setIsChekt();
                if (onClick != null) {
                    onClick.onCall(new callChekBox(this.getID(), isCheckt));
                }
            }
        }

        /**
         * When checked, the ON colour fills the square and OFF draws its border; when unchecked,
         * the reverse.
         */
        private void setIsChekt() {
            if (isCheckt) {
                panelChekBox.setColor(colorCheckBoxON);
                panelChekBox.setBorderColor(colorCheckBoxOFF);
            } else {
                panelChekBox.setColor(colorCheckBoxOFF);
                panelChekBox.setBorderColor(colorCheckBoxON);
            }
        }
    }
    /**
     * A number field with up and down squares at the right. Clicks step the value by step within
     * min and max, and typed input is cleaned and parsed. Every change calls show again and, when
     * a callback is set, passes it a callMinMax with the panel id and the value. min, max and step
     * are -1 until setRange, and value starts at 0.
     */
    static class GuiMinMax extends GuiPanel implements Listener {
        private final Plugin plugin;
        private final int fontSizeAbs;
        private final int fontSize;
        private final float width;
        private float x, y;
        private boolean isRelativePosition;
        private int debug = 3;
        private float min = -1f;
        private float max = -1f;
        private float step = -1f;
        private Callback onClick = null;
        private GuiTextField panelText;
        private Player player;
        private HashMap<net.risingworld.api.gui.Font, Font.ClassCharSet> fontSet;
        private GuiPanel panelUp;
        private GuiPanel panelDown;
        private float value;
        private float colorText;

        private float getFontSize() {
            return fontSize;
        }


        public void setCallback(Callback callback) {
            onClick = callback;
        }

        /**
         * The value is neither clamped to the range nor reported to the callback.
         */
        public void setValue(float value) {
            this.value = value;
            panelText.setText(String.valueOf(value));
        }

        public float getValue() {
            return value;
        }

        public void setColorText(float colorText) {
            this.colorText = colorText;
        }

        public float getColorText() {
            return colorText;
        }

        /**
         * GUI.GuiMinMax
         */
        GuiMinMax(Plugin plugin, float x, float y, boolean isRelativePosition, float width, int fontSize, PivotPosition pivotPosition, PivotPosition pivotPositionText) {
            super(x, y, isRelativePosition, width, 1f, false);
            this.fontSizeAbs = 4;
            this.plugin = plugin;
            this.fontSize = fontSize;
            this.width = width;
            this.x = x;
            this.y = y;
            this.isRelativePosition = isRelativePosition;
            makeWindow(pivotPosition, pivotPositionText);
        }

        private void makeWindow(PivotPosition pivotPosition, PivotPosition pivotPositionText) {
            if (debug > 1)
                System.out.println("[" + plugin.getDescription("name") + "] makeWindow []  ");
            this.setPivot(pivotPosition);
            // The arrow squares are fontSize / 2 pixels with integer division, so font size 25
            // gives 12; up is anchored top-right and down bottom-right.
            panelUp = new GuiPanel(1f, 1f, true, fontSize / 2, fontSize / 2, false);
            panelUp.setPivot(PivotPosition.TopRight);
            panelUp.setBorderThickness(fontSizeAbs / 2, false);
            panelUp.setClickable(true);
            this.addChild(panelUp);
            panelDown = new GuiPanel(1f, 0f, true, fontSize / 2, fontSize / 2, false);
            panelDown.setPivot(PivotPosition.BottomRight);
            panelDown.setBorderThickness(fontSizeAbs / 2, false);
            panelDown.setClickable(true);
            this.addChild(panelDown);
            // The text field starts 20 pixels wide and fontSize + 4 high; show resizes it for the
            // Center pivot.
            panelText = new GuiTextField(x, y, isRelativePosition, 20f, fontSize + (fontSizeAbs), false);
            panelText.setListenForInput(true);
            panelText.setClickable(true);
            panelText.setPivot(pivotPositionText);
            panelText.setColor(0);
            if (debug > 3)
                panelText.setBorderThickness(1f, false);
            else
                panelText.setBorderThickness(0f, false);
            panelText.setBackgroundPreset(0);
            this.addChild(panelText);
            //--------------------------------------
            plugin.registerEventListener(this);
        }

        /**
         * Stored as given; the click handler clamps with these values.
         */
        void setRange(float min, float max, float step) {
            this.min = min;
            this.max = max;
            this.step = step;
        }

        void loadFonts(HashMap<net.risingworld.api.gui.Font, Font.ClassCharSet> fontSet) {
            this.fontSet = fontSet;
        }

        void addGuiElement(Player player) {
            player.addGuiElement(this);
            player.addGuiElement(panelUp);
            player.addGuiElement(panelDown);
            player.addGuiElement(panelText);
            this.player = player;
        }

        /**
         * GUI.GuiMinMax
         */
        void show() {
            this.setVisible(true);
            if (isRelativePosition) {
                x *= player.getScreenResolutionX();
                y *= player.getScreenResolutionY();
                isRelativePosition = !isRelativePosition;
            }
            this.setSize(width, fontSize + (fontSizeAbs * 2), false);
            panelUp.setColor(panelText.getFontColor());
            panelUp.setBorderColor(0xc1);
            panelUp.setPosition(width - fontSizeAbs / 2 - fontSizeAbs / 4, getHeight() - fontSizeAbs / 2 - fontSizeAbs / 4, false);
            panelDown.setColor(panelText.getFontColor());
            panelDown.setBorderColor(0xc1);
            panelDown.setPosition(width - fontSizeAbs / 2 - fontSizeAbs / 4, fontSizeAbs / 2 + fontSizeAbs / 4, false);
            String str = panelText.getDefaultText();
            float textWidth = GUI.getWidthFont(str, getFontSize(), fontSet, panelText.getFont());
            switch (panelText.getPivot()) {
                case Center:
                    panelText.setSize(textWidth, fontSize + fontSizeAbs, false);
                    panelText.setPosition((width - (fontSizeAbs / 2) - (fontSizeAbs / 4)) / 2.0f, (fontSize + (fontSizeAbs * 2)) / 2, isRelativePosition);
                    break;
            }
        }

        /**
         * GUI.GuiMinMax.onGuiMinMaxInputEvent
         */
        @EventMethod
        public void onGuiMinMaxInputEvent(PlayerGuiInputEvent event) {
            // Normalises decimal input: every '.' becomes ',', the first '.' or ',' becomes the
            // only decimal point, and everything except digits and '.' is dropped. Example:
            // "1.234,5" gives "1,234,5", then "1.234,5", then "1.2345", and "-3" gives "3". Input
            // with no digits fails to parse: value stays, the field shows the cleaned text, and
            // the finally block still redraws and reports the old value. Typed values are not
            // clamped to the range.
            if (event.getGuiElement().equals(panelText)) {
                if (debug > 2)
                    System.out.println("[" + plugin.getDescription("name") + "] GuiInputEvent [" + event.getGuiElement().getID() + "] Input[" + event.getInput() + "] ");
                CRT.ClassLambdaHelper clh = new CRT.ClassLambdaHelper();
                clh.str = event.getInput();
                clh.str = clh.str.replaceAll("[.]", ",");
                clh.str = clh.str.replaceFirst("[.,]", ".");
                clh.str = clh.str.replaceAll("[^0-9.]", "");
                try {
                    value = Float.valueOf(clh.str);
                    panelText.setText(String.valueOf(value));
                } catch (NumberFormatException e) {
                    System.err.println("[" + plugin.getDescription("name") + "] Float.valueOf[] " + e.getMessage());
                    panelText.setText(clh.str);
                } finally {
                    this.show();
                    if (onClick != null) onClick.onCall(new callMinMax(this.getID(), value));
                }
            }
        }

        /**
         * GUI.GuiMinMax.onGuiMinMaxClick
         */
        @EventMethod
        public void onGuiMinMaxClick(PlayerGuiElementClickEvent event) {
            if (debug > 3)
                System.out.println("[" + plugin.getDescription("name") + "] GuiMinMaxClick [" + event.getGuiElement().getID() + "]  ");
            // Only the left button counts. Up adds step but stops at max, and down subtracts it
            // but stops at min. Example: value 9.5, step 1 and max 10 give 10. Before setRange all
            // three are -1, so up from 0 gives -1.
            if ((event.getMouseButton() == 0) && (event.getGuiElement().equals(panelUp))) {
                if (debug > 1)
                    System.out.println("[" + plugin.getDescription("name") + "] GuiMinMaxClick [" + event.getGuiElement().getID() + "] Up ");
                value = (value + step) <= max ? value + step : max;
                panelText.setText(String.valueOf(value));
                this.show();
                if (onClick != null) onClick.onCall(new callMinMax(this.getID(), value));
            } else if ((event.getMouseButton() == 0) && (event.getGuiElement().equals(panelDown))) {
                if (debug > 1)
                    System.out.println("[" + plugin.getDescription("name") + "] GuiMinMaxClick [" + event.getGuiElement().getID() + "] Down ");
                value = (value - step) >= min ? value - step : min;
                panelText.setText(String.valueOf(value));
                this.show();
                if (onClick != null) onClick.onCall(new callMinMax(this.getID(), value));
            } else if ((event.getMouseButton() == 0) && (event.getGuiElement().equals(panelText))) {
                if (debug > 1)
                    System.out.println("[" + plugin.getDescription("name") + "] GuiMinMaxClick [" + event.getGuiElement().getID() + "] Input ");
            }
        }

        /**
         * Handed to the callback with the panel's GUI id and the value after the change.
         */
        static class callMinMax {
            final int id;
            final float value;

            public callMinMax(int id, float value) {
                this.id = id;
                this.value = value;
            }

            public String toString() {
                return "ID[" + id + "] VALUE[" + value + "] ";
            }
        }
    }
}
