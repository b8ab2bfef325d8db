package unnamed;

/**
 * Contexto gráfico com origem própria. As coordenadas passadas à maior parte
 * dos métodos de desenho são deslocadas pela origem definida com
 * <code>move()</code>.
 */
public class Surface {
    private int x;

    private int y;

    private int color;

    private ColorScheme font;

    private Canvas graphics;

    private Object peer;

    /**
     * Guarda o objeto nativo utilizado no método <code>getPeer()</code>.
     * @param peer o objeto nativo.
     * @see #getPeer()
     */
    final void setPeer(Object peer) {
        this.peer = peer;
    }

    /**
     * Devolve o objeto nativo associado à <code>Surface</code>.
     * @return o objeto nativo
     */
    final Object getPeer() {
        return peer;
    }

    /**
     * The native graphics context is fetched once, at construction, from App.getInstance().getCanvas(). The font
     * starts as ColorScheme.getDefault().
     */
    Surface(Object peer) {
        font = ColorScheme.getDefault();
        this.peer = peer;
        this.graphics = App.getInstance().getCanvas();
    }

    /**
     * Desloca a origem do sistema de coordenadas da <code>Surface</code>.
     * @param dx deslocamento horizontal
     * @param dy deslocamento vertical
     */
    public final void move(int dx, int dy) {
        // Shifts add up: move(5, 0) twice leaves x at 10. Undoing a shift needs move(-dx, -dy).
        x += dx;
        y += dy;
    }

    /**
     * Devolve a coordenada horizontal corrente.
     * @return a coordenada X
     */
    public final int getX() {
        return x;
    }

    /**
     * Devolve a coordenada vertical corrente.
     * @return a coordenada Y
     */
    public final int getY() {
        return y;
    }

    /**
     * Devolve a cor actual do contexto gráfico.
     * @return o rgb da cor actual (0xRRGGBB)
     */
    public final int getColor() {
        return color;
    }

    /**
     * Define a cor a utilizar nos próximos métodos gráficos. A
     * transparência é ignorada.
     * @param rgb rgb (0xRRGGBB)
     */
    public final void setColor(int rgb) {
        // The mask drops the top byte, so 0x80FF0000 is stored as 0xFF0000.
        color = rgb & 0xFFFFFF;
        graphics.setColor(peer, color);
    }

    /**
     * Define o estilo a utilizar nos próximos métodos gráficos.
     * @param cs o estilo, não deve ser <code>null</code>
     */
    public final void setFont(ColorScheme cs) {
        font = cs;
        // A CustomFont pushes no font to the native context, because drawString hands text
        // to the font itself.
        if (!(cs instanceof CustomFont)) {
            graphics.setFont(peer, cs.getNativeFont());
        }
    }

    /**
     * Devolve <code>getClipX</code> do contexto nativo menos a coordenada x.
     * @return número de pixels
     */
    public final int getClipX() {
        return graphics.getClipX(peer) - x;
    }

    /**
     * Devolve <code>getClipY</code> do contexto nativo menos a coordenada y.
     * @return número de pixels
     */
    public final int getClipY() {
        return graphics.getClipY(peer) - y;
    }

    /**
     * Devolve <code>getClipWidth</code> do contexto nativo.
     * @return leading
     */
    public final int getWidth() {
        return graphics.getClipWidth(peer);
    }

    /**
     * Devolve <code>getClipHeight</code> do contexto nativo (a altura do clip).
     * @return altura
     */
    public final int getHeight() {
        return graphics.getClipHeight(peer);
    }

    /**
     * Preenchimento de um rectangulo, utilizando a cor corrente.
     * @param dx posição x
     * @param dy posição y
     * @param width largura
     * @param height altura
     */
    public final void fillRect(int dx, int dy, int width, int height) {
        graphics.fillRect(peer, x + dx, y + dy, width, height);
    }

    /**
     * Desenho da borda de um rectangulo, utilizando a cor corrente.
     * @param dx posição x
     * @param dy posição y
     * @param width largura
     * @param height altura
     */
    public final void drawRect(int dx, int dy, int width, int height) {
        graphics.drawRect(peer, x + dx, y + dy, width, height);
    }

    /**
     * Desenho de uma linha utilizando a cor corrente.
     */
    public final void drawLine(int x1, int y1, int x2, int y2) {
        // Both end points are shifted by the origin.
        graphics.drawLine(peer, x + x1, y + y1, x + x2, y + y2);
    }

    /**
     * Define o rectangulo de recorte.
     * @param dx posição x
     * @param dy posição y
     * @param width largura
     * @param height altura
     */
    public final void setClip(int dx, int dy, int width, int height) {
        graphics.setClip(peer, x + dx, y + dy, width, height);
    }

    /**
     * Desenho de um rétangulo com os cantos arredondados.
     * @param dx posição x
     * @param dy posição y
     * @param width largura
     * @param height altura
     */
    public final void drawRoundRect(int dx, int dy, int width, int height) {
        graphics.drawRoundRect(peer, x + dx, y + dy, width, height);
    }

    /**
     * Desenha um arco.
     * @param dx posição x
     * @param dy posição y
     * @param width largura
     * @param height altura
     * @param startAngle ângulo inicial
     * @param arcAngle amplitude do arco
     */
    public final void drawArc(int dx, int dy, int width, int height, int startAngle, int arcAngle) {
        graphics.drawArc(peer, x + dx, y + dy, width, height, startAngle, arcAngle);
    }

    /**
     * Clareia a cor corrente no valor indicado.
     * @param factor valor em [0..255]
     */
    public final void lighten(int factor) {
        // Each channel saturates at 255 and never carries into the next. For example, 0x10F0F0
        // lightened by 0x20 gives 0x30FFFF.
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color) & 0xFF;
        r = Math.min(255, r + factor);
        g = Math.min(255, g + factor);
        b = Math.min(255, b + factor);
        // setColor stores the result and also pushes it to the native context.
        setColor(((r << 16) & 0xFF0000) | ((g << 8) & 0x0FF00) | (b & 0xFF));
    }

    /**
     * Escurece a cor corrente no valor indicado.
     * @param factor valor em [0..255]
     */
    public final void darken(int factor) {
        // Each channel stops at 0. For example, 0x304010 darkened by 0x20 gives 0x102000.
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color) & 0xFF;
        r = Math.max(0, r - factor);
        g = Math.max(0, g - factor);
        b = Math.max(0, b - factor);
        setColor(((r << 16) & 0xFF0000) | ((g << 8) & 0x0FF00) | (b & 0xFF));
    }

    /**
     * Desenha um arco preenchido.
     * @param dx posição x
     * @param dy posição y
     * @param width largura
     * @param height altura
     * @param startAngle ângulo inicial
     * @param arcAngle amplitude do arco
     */
    public final void fillArc(int dx, int dy, int width, int height, int startAngle, int arcAngle) {
        graphics.fillArc(peer, x + dx, y + dy, width, height, startAngle, arcAngle);
    }

    /**
     * Desenho do string com o tipo de letra corrente.
     * @param str a string a pintar, não deve ser
     * <code>null</code>
     * @param dx a posição x
     * @param dy a posição y
     */
    public final void drawString(String str, int dx, int dy) {
        // Only this branch adds the origin. The CustomFont branch passes the raw dx and dy,
        // together with this Surface, to font.drawChars.
        if (!(font instanceof CustomFont)) {
            graphics.drawString(peer, str, dx + x, dy + y);
        } else {
            char[] chars = str.toCharArray();
            font.drawChars(this, chars, 0, chars.length, dx, dy);
        }
    }

    /**
     * Encaminha o pedido de pintura de uma imagem
     * @param img a imagem a pintar, não deve ser
     * <code>null</code>
     * @param dx a posição x
     * @param dy a posição y
     */
    public final void paintWith(Image img, int dx, int dy) {
        // The image receives this Surface and the native peer; dx and dy are passed unshifted.
        img.paintTo(this, peer, dx, dy);
    }

    /**
     * Desenho de uma imagem.
     * @param img a imagem nativa
     * @param dx a posição x
     * @param dy a posição y
     * @param size 0 para desenhar sem este parâmetro
     */
    final void drawImage(Object img, int dx, int dy, int size) {
        // A size of 0 selects the unscaled call.
        if (size != 0) {
            graphics.drawImageScaled(peer, img, x + dx, y + dy, size);
        } else
            graphics.drawImageAt(peer, img, x + dx, y + dy);
    }

    /**
     * Preenchimento de um triângulo.
     * @param x1 ponto 1
     * @param y1 ponto 1
     * @param x2 ponto 2
     * @param y2 ponto 2
     * @param x3 ponto 3
     * @param y3 ponto 3
     */
    public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        graphics.fillTriangle(peer, x + x1, y + y1, x + x2, y + y2, x + x3, y + y3);
    }

    /**
     * Desenho de pixels.
     * @param px pixels
     * @param offset ignorado; é sempre usado 0
     * @param dx posição x
     * @param dy posição y
     * @param width largura
     * @param height altura
     * @param b flag passada ao contexto nativo
     */
    final void drawRgb(int[] px, int offset, int dx, int dy, int width, int height, boolean b) {
        graphics.drawRgb(peer, px, 0, dx + x, dy + y, width, height, b);
    }

    /**
     * Desenha um segmento transformado; só <code>dx</code> e <code>dy</code>
     * são deslocados pela origem.
     * @param cx centro em x
     * @param cy centro em y
     * @param dx origem em x
     * @param dy origem em y
     * @param rx raio em x
     * @param ry raio em y
     * @param warp factor em x
     * @param angle ângulo
     */
    public final void fillRadialGradient(int cx, int cy, int dx, int dy, int rx, int ry, float warp, float angle, float color) {
        graphics.drawRadialGradient(peer, cx, cy, x + dx, y + dy, rx, ry, warp, angle, color);
    }

    /**
     * Desenha um bloco de pixels; só <code>px</code> e <code>py</code> são
     * deslocados pela origem.
     * @param dx origem em x
     * @param dy origem em y
     * @param px posição x
     * @param py posição y
     * @param w largura
     * @param h altura
     * @param blend flag passada ao contexto nativo
     */
    public final void fillLinearGradient(int dx, int dy, int px, int py, int w, int h, boolean blend) {
        graphics.drawCachedGradient(peer, dx, dy, x + px, y + py, w, h, blend);
    }

    /**
     * Preenche um rectangulo com transparência; nada é desenhado quando a
     * opacidade é 0.
     * @param dx posição x
     * @param dy posição y
     * @param width largura
     * @param height altura
     * @param opacity 0x00 (totalmente transparente) a 0xFF (totalmente opaco)
     */
    public final void fillRect(int dx, int dy, int width, int height, byte opacity) {
        if (opacity != 0) {
            // The previous value is read before the change and restored afterwards, so the
            // temporary alpha does not carry over to later drawing. The mask turns the signed byte
            // into 0..255, so (byte) 0x80 becomes 128, not -128.
            int old = graphics.getAlpha();
            graphics.setAlpha(opacity & 0xFF);
            graphics.fillRect(peer, dx + x, dy + y, width, height);
            graphics.setAlpha(old);
        }
    }

    /**
     * Define o alpha dos próximos desenhos.
     * @param alpha [0, 255]
     */
    public final void setAlpha(int alpha) {
        graphics.setAlpha(alpha);
    }

    /** Other name of {@link #getWidth()}: the clip width. */
    public final int getClipWidth() {
        return getWidth();
    }

    /** Other name of {@link #getHeight()}: the clip height. */
    public final int getClipHeight() {
        return getHeight();
    }

    /** Other name of {@link #paintWith(Image, int, int)}. */
    public final void drawImage(Image img, int dx, int dy) {
        paintWith(img, dx, dy);
    }

    /**
     * Not reachable from outside the class; every other Surface is built with a native peer.
     */
    private Surface() {
    }

    /**
     * Returns a String with all occurences of the String <code>target</code>
     * replaced by the String <code>replacement</code>.
     *
     * @param source The String to be processed.
     * @param target The String to be replaced by <code>replacement</code>.
     * @param replacement The String replacing <code>target</code>.
     * @return A String with <code>target</code> replaced by <code>replacement</code>.
     */
    public static String replaceAll(String source, String target, String replacement) {
        // The search resumes after the inserted replacement, so a replacement that contains the
        // target is not replaced again. For example, replaceAll("aa", "a", "ab") returns "abab".
        int i;
        int j = source.indexOf(target);
        while (j >= 0) {
            i = j;
            source = (new StringBuffer(String.valueOf(source.substring(0, i)))).append(replacement).append(source.substring(i + target.length())).toString();
            j = source.indexOf(target, i + replacement.length());
        }
        return source;
    }

}
