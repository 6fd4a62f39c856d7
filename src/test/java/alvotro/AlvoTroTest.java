/*
 * Tests drive an AlvoTro instance without a visible window: pulsar builds an ActionEvent whose
 * source is one of the app's buttons and passes it straight to actionPerformed. The tests then
 * check the app's fields, the text in its log and the files written under a per-test
 * TemporaryFolder. The png and archivo helpers create the input files there. The respuesta field
 * carries the chosen dialog result into a stub file chooser.
 */
package alvotro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AlvoTroTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    AlvoTro app = new AlvoTro();
    int respuesta;

    void pulsar(JButton boton) {
        app.actionPerformed(new ActionEvent(boton, ActionEvent.ACTION_PERFORMED, null));
    }

    // The number in the last log line that the pattern's group matches.
    int ultimoNumero(String patron) {
        Matcher m = Pattern.compile(patron).matcher(app.log.getText());
        // Stays -1 when nothing matches, so a missing log line fails the assertion as a wrong
        // number.
        int n = -1;
        while (m.find()) {
            n = Integer.parseInt(m.group(1));
        }
        return n;
    }

    File png(String nombre, int ancho, int alto) throws Exception {
        File f = new File(tmp.getRoot(), nombre);
        // Needed for nested names such as "sub/c d.png"; for top-level names the root already
        // exists.
        f.getParentFile().mkdirs();
        // A new ARGB image has every pixel zeroed, meaning fully transparent, which the conversion
        // test relies on.
        ImageIO.write(new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_ARGB), "png", f);
        return f;
    }

    File archivo(String nombre, String contenido) throws Exception {
        File f = new File(tmp.getRoot(), nombre);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), contenido.getBytes("UTF-8"));
        return f;
    }

    @Test
    public void abrirEligeLaCarpetaYCancelarLaConserva() {
        File carpeta = tmp.getRoot();
        // The stub shows no dialog and returns respuesta as it is at call time, so respuesta must
        // be set before each pulsar.
        app.fc = new JFileChooser() {
            public int showOpenDialog(Component padre) {
                return respuesta;
            }

            public File getSelectedFile() {
                return carpeta;
            }
        };
        respuesta = JFileChooser.APPROVE_OPTION;
        pulsar(app.openButton);
        assertEquals(carpeta, app.fileOrigen);
        assertTrue(app.log.getText().contains("Ubicaci\u00f3n de las Fotos:... " + carpeta.getPath() + "."));

        respuesta = JFileChooser.CANCEL_OPTION;
        pulsar(app.openButton);
        // Cancelling leaves the previously chosen folder in place instead of clearing it.
        assertEquals(carpeta, app.fileOrigen);
        assertTrue(app.log.getText().endsWith("Open command cancelled by user.\n"));

        assertEquals(16, app.convertButton.getIcon().getIconWidth());
    }

    @Test
    public void sinCarpetaNoSeEscribeNada() {
        // With fileOrigen still null, pressing both buttons must leave the working directory's
        // listing unchanged.
        String[] antes = new File(".").getAbsoluteFile().list();
        Arrays.sort(antes);
        pulsar(app.convertButton);
        pulsar(app.unifiButton);
        String[] despues = new File(".").getAbsoluteFile().list();
        Arrays.sort(despues);
        assertNull(app.fileOrigen);
        assertArrayEquals(antes, despues);
    }

    @Test
    public void convertirEscribeUnJpgJuntoACadaPng() throws Exception {
        File[] pngs = {png("transparente.png", 4, 3), png("FOTO.PNG", 5, 2), png("sub/c d.png", 2, 6)};
        // Each expected output keeps the base name and takes a lowercase ".jpg" extension, even
        // for "FOTO.PNG".
        File[] jpgs = {new File(tmp.getRoot(), "transparente.jpg"), new File(tmp.getRoot(), "FOTO.jpg"),
            new File(tmp.getRoot(), "sub/c d.jpg")};
        // cuantas is static and keeps counting across tests in the same JVM, so only the increase
        // is checked: starting from 2, the log must show 5.
        int antes = AlvoTro.cuantas;
        app.fileOrigen = tmp.getRoot();
        pulsar(app.convertButton);

        assertEquals(antes + 3, ultimoNumero("Se han convertido\\.\\.\\. (\\d+)"));
        for (int i = 0; i < pngs.length; i++) {
            BufferedImage original = ImageIO.read(pngs[i]);
            BufferedImage jpg = ImageIO.read(jpgs[i]);
            assertNotNull(jpgs[i].getName(), jpg);
            assertEquals(original.getWidth(), jpg.getWidth());
            assertEquals(original.getHeight(), jpg.getHeight());
            // Bytes 1 to 3 of the PNG signature spell "PNG", so the source files must still be
            // PNGs after conversion.
            assertEquals("PNG", new String(Files.readAllBytes(pngs[i].toPath()), 1, 3, "ISO-8859-1"));
        }
        int rgb = ImageIO.read(jpgs[0]).getRGB(0, 0);
        // Blue, green and red are taken from bits 0, 8 and 16, and each must exceed 245. A
        // transparent source pixel must therefore come out near white, not black.
        assertTrue(Integer.toHexString(rgb), (rgb & 0xff) > 245 && (rgb >> 8 & 0xff) > 245 && (rgb >> 16 & 0xff) > 245);
    }

    @Test
    public void unificarCopiaCadaArchivoSinEspacios() throws Exception {
        archivo("rojo uno.png", "rojo");
        archivo("a.txt", "a");
        archivo("sub dir/b c.png", "bc");
        archivo("sub dir/deep/d e.txt", "de");
        // TreeMap makes the comparison independent of the order listFiles returns.
        TreeMap<String, String> esperado = new TreeMap<>();
        esperado.put("a.txt", "a");
        esperado.put("bc.png", "bc");
        esperado.put("de.txt", "de");
        esperado.put("rojouno.png", "rojo");
        app.fileOrigen = tmp.getRoot();

        int antes = AlvoTro.cuantasCp;
        pulsar(app.unifiButton);
        assertEquals(antes + 4, ultimoNumero("(\\d+) Imagenes unificadas"));

        TreeMap<String, String> copias = new TreeMap<>();
        for (File f : new File(tmp.getRoot(), "todasUnif").listFiles()) {
            // Any subfolder in todasUnif would map to "carpeta" and break the equality. Copies
            // land flat, with spaces removed and folder names dropped: "sub dir/b c.png" becomes
            // "bc.png".
            copias.put(f.getName(), f.isDirectory() ? "carpeta" : new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        }
        assertEquals(esperado, copias);
    }
}
