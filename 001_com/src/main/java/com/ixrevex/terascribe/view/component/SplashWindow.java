package com.ixrevex.terascribe.view.component;

import com.ixrevex.terascribe.TeraScribeBundleActivator;
import com.ixrevex.terascribe.TeraScribeResourceBundle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class SplashWindow extends JWindow
{
    private final Image              fImage;
    private static final long        serialVersionUID = 8835579256674951150L;

    public SplashWindow(final Image image, final Frame f, final int waitTime)
    {
        super(f);
        fImage = image;
        // The window takes the image's size and is centred: a 400x300 image on a 1920x1080 screen
        // is placed at (760, 390).
        setSize(fImage.getWidth(null), fImage.getHeight(null));
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle window = getBounds();
        setLocation((screen.width - window.width) / 2, (screen.height - window.height) / 2);
        setFont(new Font( "Dialog", Font.PLAIN, 11));
        setVisible(true);
        this.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mousePressed(final MouseEvent e)
                {
                    closeWindow();
                }
            }
        );
        // waitTime is in milliseconds, as passed to Thread.sleep.
        final int pause = waitTime;
        final Runnable closerRunner = new Runnable()
        {
            @Override
            public void run()
            {
                closeWindow();
            }
        };

        final Runnable waitRunner = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(pause);
                    // invokeAndWait runs the close on the event thread, since Swing components
                    // must be changed there and not from the splash thread.
                    SwingUtilities.invokeAndWait(closerRunner);
                } catch(final Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        setVisible(true);
        final Thread splashThread = new Thread(waitRunner, "SplashThread");
        splashThread.start();
    }

    @Override
    public void paint(final Graphics graphics)
    {
        // Draws a 1-pixel black frame and scales the image into the area inside it, then restores
        // the colour the graphics context had.
        if(fImage != null)
        {
            final Color origColor = graphics.getColor();
            graphics.setColor(Color.BLACK);
            graphics.drawRect(0, 0, getWidth()-1, getHeight()-1);
            graphics.drawImage(fImage, 1, 1, getWidth()-2, getHeight()-2, this);
            graphics.setColor(origColor);

            final String companyInfo = TeraScribeBundleActivator.getLicense().getOwner();
            String expiredDays = "Never";
            int    nExpiredDays = 0;
            int y = 300;
            graphics.drawString(TeraScribeBundleActivator.getLicense().getVersion(),28,y);
            y += 20;
            graphics.drawString(TeraScribeResourceBundle.getInstance().getString("Licensedto") + " "+companyInfo, 28, y);
            y += 20;
            // With nExpiredDays set to 0, the case 0 branch draws the valid-license text.
            switch(nExpiredDays)
            {
                case 0:
                    graphics.drawString(TeraScribeResourceBundle.getInstance().getString("LicenseValid"), 28, y);
                    break;
                default:
                    graphics.drawString(TeraScribeResourceBundle.getInstance().getString("TrialLicense") + " "+
                            TeraScribeResourceBundle.getInstance().getString("Expiresin") + " "+
                            expiredDays + " days", 28,y);
                    break;
            }
            y += 20;
            graphics.drawString(TeraScribeResourceBundle.getInstance().getString("Copyright"), 28, y);
         }
    }

    private void closeWindow()
    {
        setVisible(false);
        dispose();
    }
}
