// Stand-in for the maker's outside library class ToolsAPI (not in the tree): YAML files read and
// written with SnakeYAML. The root is written as a plain map, so the file loads back into the
// class that the caller names.
package de.selrador;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

public class ToolsAPI {
    public static Object loadYAML(File file, Class<?> type, DumperOptions options) {
        try (FileReader reader = new FileReader(file)) {
            return new Yaml(new Constructor(type, new LoaderOptions())).load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void writeYAMAL(File file, Object data, DumperOptions options) {
        Representer representer = new Representer(options);
        representer.addClassTag(data.getClass(), Tag.MAP);
        try (FileWriter writer = new FileWriter(file)) {
            new Yaml(representer, options).dump(data, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
