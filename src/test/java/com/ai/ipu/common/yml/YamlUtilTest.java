/*
 * Checks YamlUtil reading YAML from a path or a stream into a map or a JSON string, refusing an
 * empty file, and writing a map back to YAML text or to a file so that parsing it again gives an
 * equal map.
 */
package com.ai.ipu.common.yml;

import static org.junit.Assert.assertEquals;

import com.ai.ipu.basic.util.IpuException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class YamlUtilTest {
    private static final String YAML = "server:\n  port: 8080\nname: demo\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void parsesFileAndStream() throws Exception {
        File file = tmp.newFile("app.yml");
        Files.write(file.toPath(), YAML.getBytes(StandardCharsets.UTF_8));

        Map<String, ?> map = YamlUtil.parseMap(file.getPath());
        // Map equality compares values, so port must parse as the Integer 8080, not as text.
        assertEquals(Collections.singletonMap("port", 8080), map.get("server"));
        assertEquals(map, YamlUtil.parseMap(new FileInputStream(file)));
        // The exact string expects the keys in document order and no spaces.
        assertEquals("{\"server\":{\"port\":8080},\"name\":\"demo\"}",
                YamlUtil.parseJson(new ByteArrayInputStream(YAML.getBytes(StandardCharsets.UTF_8))));
    }

    @Test(expected = IpuException.class)
    public void refusesEmptyFile() throws Exception {
        YamlUtil.parseMap(tmp.newFile("empty.yml").getPath());
    }

    @Test
    public void convertsMapBackAndReadsList() throws Exception {
        Map<String, ?> map = YamlUtil.parseMap(new ByteArrayInputStream(YAML.getBytes(StandardCharsets.UTF_8)));
        assertEquals(map, YamlUtil.parseMap(new ByteArrayInputStream(YamlUtil.convertString(map).getBytes(StandardCharsets.UTF_8))));

        String path = new File(tmp.getRoot(), "out.yml").getPath();
        // out.yml is not created beforehand; convertFile writes it at that path.
        YamlUtil.convertFile(map, path);
        assertEquals(map, YamlUtil.parseMap(path));

        // convertList reads a YAML sequence given as text, not as a path.
        assertEquals(Arrays.asList("a", "b"), YamlUtil.convertList("- a\n- b\n"));
    }
}
