package com.calrafen.captcha;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.security.SecureRandom;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The captcha image (GET /captcha): a PNG showing a random text, which is kept in the session
 * under {@link #ATTRIBUT_SESSION_CAPTCHA} for the form that checks what the user typed. Each call
 * draws a new text and replaces the one kept.
 */
public class CaptchaServlet extends HttpServlet {

    /** The session attribute holding the text of the last captcha shown. */
    public static final String ATTRIBUT_SESSION_CAPTCHA = "captcha";

    private static final long serialVersionUID = 1L;

    /** Letters and digits that cannot be mistaken for one another (no 0/O, 1/I/L). */
    private static final String CARACTERES = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";

    private static final int LONGUEUR = 5;

    private static final int LARGEUR = 160;

    private static final int HAUTEUR = 50;

    private final SecureRandom random = new SecureRandom();

    @Override
    public void init() throws ServletException {
        // The image is drawn in memory: no display is needed on the server.
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws IOException {
        final String texte = genererTexte();
        req.getSession().setAttribute(ATTRIBUT_SESSION_CAPTCHA, texte);
        final BufferedImage image = dessiner(texte);
        resp.setHeader("Cache-Control", "no-cache, no-store");
        resp.setDateHeader("Expires", 0);
        resp.setContentType("image/png");
        ImageIO.write(image, "png", resp.getOutputStream());
    }

    private String genererTexte() {
        final StringBuilder texte = new StringBuilder(LONGUEUR);
        for (int i = 0; i < LONGUEUR; i++) {
            texte.append(CARACTERES.charAt(random.nextInt(CARACTERES.length())));
        }
        return texte.toString();
    }

    /**
     * The text in grey shades, each character slightly turned, over a few lines that blur it.
     */
    private BufferedImage dessiner(final String texte) {
        final BufferedImage image = new BufferedImage(LARGEUR, HAUTEUR, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, LARGEUR, HAUTEUR);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
            final int pas = (LARGEUR - 20) / texte.length();
            for (int i = 0; i < texte.length(); i++) {
                final int gris = random.nextInt(120);
                g.setColor(new Color(gris, gris, gris));
                final int x = 10 + i * pas;
                final int y = 35 + random.nextInt(8) - 4;
                final double angle = (random.nextDouble() - 0.5) * 0.6;
                g.rotate(angle, x, y);
                g.drawString(String.valueOf(texte.charAt(i)), x, y);
                g.rotate(-angle, x, y);
            }
            g.setStroke(new BasicStroke(1.5f));
            for (int i = 0; i < 4; i++) {
                g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
                g.drawLine(0, random.nextInt(HAUTEUR), LARGEUR, random.nextInt(HAUTEUR));
            }
        } finally {
            g.dispose();
        }
        return image;
    }
}
