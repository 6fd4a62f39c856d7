package alvotro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class AlvoTro extends JPanel implements ActionListener {

    private static final String newline = "\n";

    JButton openButton;
    JButton convertButton;
    JButton unifiButton;
    JTextArea log;
    JFileChooser fc;

    public static void main(String[] args) {
        //Schedule a job for the event dispatch thread:
        //creating and showing this application's GUI.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                //Turn off metal's use of bold fonts
                UIManager.put("swing.boldMetal", Boolean.FALSE);
                createAndShowGUI();
            }
        });
    }
        /**
         * The chosen folder stays set across clicks; cancelling the chooser keeps the previous
         * choice.
         */
        File fileOrigen = null;
    public void actionPerformed(ActionEvent e) {

        //Handle open button action.
        if (e.getSource() == openButton) {
            int returnVal = fc.showOpenDialog(AlvoTro.this);

            if (returnVal == JFileChooser.APPROVE_OPTION) {
                fileOrigen = fc.getSelectedFile();
                log.append("Ubicaci\u00f3n de las Fotos:... " + fileOrigen.getPath() + "."
                        + newline);
            } else {
                log.append("Open command cancelled by user." + newline);
            }
            // Moving the caret to the end keeps the newest log line in view.
            log.setCaretPosition(log.getDocument().getLength());

            //Handle convert button action.
            
        } else if (e.getSource() == convertButton) {

            log.append("\nConvirtiendo ... ... ...");
            // With no folder chosen, the message goes to the console, not the log, and nothing is
            // converted.
            if (fileOrigen==null) {
                System.out.println("No ha seleccionado un archivo");
            }
            else{
                try {
                    Integer i= cambiarFormatoConservandoTamanoMismaRuta(fileOrigen.getPath()+"/");
                    log.append("\nSe han convertido... "+i);
                } catch (IOException ex) {
                    Logger.getLogger(AlvoTro.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }else if(e.getSource() == unifiButton)
        {
            if (fileOrigen==null) {
                System.out.println("No ha seleccionado un archivo");
            }
            else{
                try {
                    Integer i = unificaContenidoFotos(fileOrigen.getPath(), fileOrigen.getPath()+"/todasUnif/");
                    log.append("\n" +i+" Imagenes unificadas.. ");
                } catch (IOException ex) {
                    Logger.getLogger(AlvoTro.class.getName()).log(Level.SEVERE, null, ex);
                }
                
            }
        }
    }

    /**
     * Returns an ImageIcon, or null if the path was invalid.
     */
    protected static ImageIcon createImageIcon(String path) {
        URL imgURL = AlvoTro.class.getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        }        
        else {
            System.err.println("Couldn't find file: " + path);
            // A null icon is accepted by JButton, so the convert button then shows only its text.
            return null;
        }
    }

    public AlvoTro() {
        super(new BorderLayout());

        //Create the log first, because the action listeners
        //need to refer to it.
        log = new JTextArea(8, 100);
        log.setMargin(new Insets(5, 5, 5, 5));
        log.setEditable(false);
        JScrollPane logScrollPane = new JScrollPane(log);

        //Create a file chooser
        fc = new JFileChooser();
        // Only folders can be picked because both actions walk a directory tree.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
       
        //Create the open button.
        openButton = new JButton("Abrir ubicaci\u00f3n de png...");
        openButton.setBackground(Color.LIGHT_GRAY);
        openButton.addActionListener(this);

        //Create the convert button.
        convertButton = new JButton("Convertir a jpgs...",
                createImageIcon("images/Save16.gif"));
        convertButton.setBackground(Color.YELLOW);
        convertButton.addActionListener(this);
        
        unifiButton = new JButton("Unificar Fotograf\u00edas");
        unifiButton.setBackground(Color.darkGray);
        unifiButton.setForeground(Color.white);
        unifiButton.addActionListener(this);

        //For layout purposes, put the buttons in a separate panel
        JPanel buttonPanel = new JPanel(); //use FlowLayout
        buttonPanel.add(openButton);
        buttonPanel.add(convertButton); 
        buttonPanel.add(unifiButton); 

        //Add the buttons and the log to this panel.
        add(buttonPanel, BorderLayout.PAGE_START);
        add(logScrollPane, BorderLayout.CENTER);
    }

    /**
     * Create the GUI and show it.  For thread safety,
     * this method should be invoked from the
     * event dispatch thread.
     */
    private static void createAndShowGUI() {
        //Create and set up the window.
        JFrame frame = new JFrame("Convertir png a jpg, Unificar archivos en un directorio");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        //Add content to the window.
        frame.add(new AlvoTro());

        //Display the window.
        frame.pack();
        frame.setVisible(true);
    }
    static Integer cuantas = 0;
    // Converts every png under the path (recursively) to jpg next to it; the count accumulates across calls.
    public static Integer cambiarFormatoConservandoTamanoMismaRuta(String path) throws IOException
    {
        File directorio = new File(path);
        String[] files = directorio.list();
        // A folder that can't be listed (no permission, say) gives null and is skipped.
        if (files == null) {
            return cuantas;
        }
        for (int i = 0; i < files.length; i++) {
            // Names are appended straight onto path, so path must end with a separator; the caller
            // and the recursion both add "/".
            File f = new File(path + files[i]);
            if (f.isDirectory()) {
                cambiarFormatoConservandoTamanoMismaRuta(f.getPath()+"/");
            } else {
                    if(f.getName().toLowerCase().endsWith(".png"))
                    {
                        File input = new File(path + f.getName());
                        // The jpg is written beside the png with the same width and height, its name
                        // the png's with the extension, in whatever case, replaced by ".jpg"; an
                        // existing jpg of that name is overwritten.
                        File output = new File(path + f.getName().substring(0, f.getName().length() - 4) + ".jpg");
                        BufferedImage image = ImageIO.read(input);
                        // A file that ImageIO can't decode gives null and is skipped.
                        if (image == null) {
                            continue;
                        }
                        
                        // The copy uses a type without alpha because the jpg writer in ImageIO may
                        // not accept images that carry alpha.
                        BufferedImage result = new BufferedImage(
                            image.getWidth(),
                            image.getHeight(),
                            BufferedImage.TYPE_INT_RGB);
                        // Drawing onto an RGB image with a white background turns transparent png
                        // pixels white, since the result has no alpha channel.
                        result.createGraphics().drawImage(image, 0, 0, Color.WHITE, null);

                        ImageIO.write(result, "jpg", output);
                        cuantas = cuantas + 1;
                    }
            }
        }
        // This is the running total across every call since startup, recursive ones included, so
        // repeated clicks report growing numbers.
        return cuantas;
    }
    
    static Integer cuantasCp = 0;
    // Copies every file under the path (recursively) into dest, removing spaces from the names.
    public static Integer unificaContenidoFotos(String path,String dest) throws IOException
    {
        File dirOri = new File(path);
        File dirDest = new File(dest);
        // mkdir creates only the last level, which works here because dest sits directly inside
        // the chosen folder.
        dirDest.mkdir();
        if (dirOri.exists()) {
            File [] arraDirContent = dirOri.listFiles();
            // A folder that can't be listed gives null and is skipped.
            if (arraDirContent == null) {
                return cuantasCp;
            }
            for (File d:arraDirContent) {
                // A subdirectory is descended into unless it is dest itself, whatever its trailing
                // separator; only what is not a directory is copied.
                if (d.isDirectory() && !d.equals(dirDest)) {
                    unificaContenidoFotos(d.getAbsolutePath(), dest);
                } else if (!d.isDirectory()) {
                    // Spaces are stripped from the copy's name, so files from different folders
                    // that end up with the same name land on one destination file and the last one
                    // copied wins.
                    File archivoDestino = new File(dest + d.getName().replace(" ", ""));

                    // REPLACE_EXISTING lets a second run overwrite earlier copies instead of
                    // failing.
                    Files.copy(Paths.get(d.getAbsolutePath()), Paths.get(archivoDestino.getAbsolutePath()), StandardCopyOption.REPLACE_EXISTING);
                    cuantasCp = cuantasCp + 1;
                }
            }   

        }  
        // Like the converter, this returns the total of all copies made since startup, not just
        // this run.
        return cuantasCp;

        
    }
}
