/*
 * Checks that pressing start on the install screen, opened for entry 3, copies that entry's
 * bundled asset byte for byte into a private app file.
 */
package com.calnorix.shader_mod;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ModLoadingActivityTest {

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void startCopiesTheEntrysModIntoThePrivateFileNamedByItsSecondString() throws Exception {
        ModLoadingActivity install = ProgressScreensTest.open(ModLoadingActivity.class,
                new String[] {"rgh0ydubna4mfyler", "lkg7biryc", "V5yyyfrapig"});

        install.findViewById(R.id.idpejhukgpnumrm).performClick();

        // The file is read right after the click, before any wait, so the copy must finish within
        // the click. The asset path is "mods/3" plus R.string.cfvpdhgwe, where 3 is the entry
        // number that open passes.
        byte[] mod = read(install.getAssets().open("mods/3" + install.getString(R.string.cfvpdhgwe)));
        assertArrayEquals(mod, read(install.openFileInput(install.getString(R.string.xcvmqbera6ypahv))));
        // R.id.Pmqmazp is this screen's continue button in ProgressScreensTest's rows.
        ProgressScreensTest.awaitVisible(install.findViewById(R.id.Pmqmazp));
    }
}
