package unnamed;

/**
 * Replaceable singleton. The default instance creates BasicGraphics until setInstance swaps it
 * out.
 */
public class GraphicsFactory {

    private static GraphicsFactory instance = new GraphicsFactory();

    /**
     * Devolve o factory estático de objetos gráficos.
     * @return o factory
     */
    public static GraphicsFactory getInstance() {
        return instance;
    }

    /**
     * Define o factory estático de objetos gráficos.
     * @param factory o novo factory
     */
    public static void setInstance(GraphicsFactory factory) {
        // No null check is made; after setInstance(null), getInstance returns null.
        instance = factory;
    }

    protected GraphicsFactory() {
    }

    /**
     * Devolve um novo objecto para representar graficos.
     * @return objeto gráfico
     */
    public Canvas createGraphics() {
        return new BasicGraphics();
    }
}
