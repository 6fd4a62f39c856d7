package alvotro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;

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

    @Test
    public void abrirEligeLaCarpetaYCancelarLaConserva() {
        File carpeta = tmp.getRoot();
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
        assertEquals(carpeta, app.fileOrigen);
        assertTrue(app.log.getText().endsWith("Open command cancelled by user.\n"));

        assertEquals(16, app.convertButton.getIcon().getIconWidth());
    }

    @Test
    public void sinCarpetaNoSeEscribeNada() {
        String[] antes = new File(".").getAbsoluteFile().list();
        Arrays.sort(antes);
        pulsar(app.convertButton);
        pulsar(app.unifiButton);
        String[] despues = new File(".").getAbsoluteFile().list();
        Arrays.sort(despues);
        assertNull(app.fileOrigen);
        assertArrayEquals(antes, despues);
    }
}
