/*
 * MenuOption describes one editable row of a settings menu: its kind, numeric bounds, choices or
 * text limit, and string-based read and write hooks that subclasses fill in. The static value
 * factory wraps a configuration Value in an anonymous subclass. It picks the kind through a chain
 * of type checks, sends reads through serialize and writes to the matching typed setter, and
 * copies bounds, mode choices or text length from the value onto the option. The base defaults
 * read the text from read as a number or a boolean, so a subclass that only implements read still
 * gives working number and enabled answers.
 */
package pro.alvarix.client.core.module;

import pro.alvarix.client.core.value.BooleanValue;
import pro.alvarix.client.core.value.ColorValue;
import pro.alvarix.client.core.value.KeyValue;
import pro.alvarix.client.core.value.ModeValue;
import pro.alvarix.client.core.value.NumberValue;
import pro.alvarix.client.core.value.RangeValue;
import pro.alvarix.client.core.value.TextValue;
import pro.alvarix.client.core.value.Value;

public abstract class MenuOption {
    /**
     * The value factory only ever produces KEY, COLOR, TOGGLE, NUMBER, RANGE, MODE or TEXT, so
     * INFO and ACTION rows come only from direct subclasses.
     */
    public enum Kind { TOGGLE, NUMBER, RANGE, MODE, TEXT, KEY, INFO, ACTION, COLOR }

    public final String id, name, description;
    public final Kind kind;
    public final boolean advanced;
    /**
     * These stay 0.0 unless the value factory fills them, which it does only for NumberValue and
     * RangeValue; minimum also serves as the fallback result of number().
     */
    public double minimum, maximum, step;
    /**
     * Default text limit, replaced only when the option wraps a TextValue.
     */
    public int maximumLength = 80;
    /**
     * An empty array rather than null, so editors can loop over it for any kind; only ModeValue
     * options get it filled.
     */
    public String[] choices = new String[0];

    protected MenuOption(String id, String name, String description, Kind kind, boolean advanced) {
        this.id = id; this.name = name; this.description = description; this.kind = kind; this.advanced = advanced;
    }
    /**
     * read is the only abstract member; write and commit do nothing by default, so an option that
     * overrides neither ignores edits.
     */
    public abstract String read(); public void write(String value) {} public void commit() {}
    public void activate() {}
    /**
     * Parses the text from read(); non-numeric text such as "abc" yields minimum, which is 0.0 for
     * an option whose bounds were never set.
     */
    public double number() { try { return Double.parseDouble(read()); } catch (NumberFormatException ignored) { return minimum; } }
    /**
     * Sends the decimal string form through write, so 5 becomes "5.0" and the subclass's write has
     * to accept that format.
     */
    public void setNumber(double value) { write(Double.toString(value)); }
    /**
     * By default the upper end equals number(), so a single-valued option reports the same low and
     * high, and range() does nothing.
     */
    public double high() { return number(); } public void range(double lower, double upper) {}
    /**
     * Only the exact lowercase text "true" counts as on; "TRUE" or "1" read as off.
     */
    public boolean enabled() { return "true".equals(read()); }
    /**
     * Non-color options report opaque white, and the base color equals the current color unless a
     * subclass splits them.
     */
    public int argb() { return 0xffffffff; } public int baseArgb() { return argb(); }
    public boolean rainbow() { return false; } public void color(int argb, boolean rainbow) {}

    /**
     * The type checks run in the order shown and the first match decides; any value matching none
     * of them, not only a TextValue, becomes TEXT.
     */
    public static MenuOption value(Value value) {
        Kind kind = value instanceof KeyValue ? Kind.KEY
            : value instanceof ColorValue ? Kind.COLOR
            : value instanceof BooleanValue ? Kind.TOGGLE
            : value instanceof NumberValue ? Kind.NUMBER
            : value instanceof RangeValue ? Kind.RANGE
            : value instanceof ModeValue ? Kind.MODE : Kind.TEXT;
        String id = value.id();
        // Padding both the list and the id with spaces makes this a whole-word test: "gap"
        // matches, while "skin-gap" or "x-offset" do not, because the text around them never has a
        // space on both sides.
        boolean advanced = " x y align opacity border padding shadow gap visible-y precision prefix ".contains(" " + id + " ");
        // Color values share one fixed palette description; every other value takes its help text
        // from help(id).
        MenuOption option = new MenuOption(id, value.displayName(), value instanceof ColorValue
            ? "Paleta RGB, blanco, negro, transparencia y rainbow. Vista previa en directo."
            : help(id),
            kind, advanced) {
            @Override public String read() { return value.serialize(); }
            // Each branch parses the text for its own type, so malformed numbers throw
            // NumberFormatException to the caller; RangeValue has no branch here and is changed
            // only through range().
            @Override public void write(String text) {
                if (value instanceof KeyValue k) k.set(Integer.parseInt(text));
                else if (value instanceof BooleanValue b) b.set(Boolean.parseBoolean(text));
                else if (value instanceof NumberValue n) n.set(Double.parseDouble(text));
                else if (value instanceof ModeValue mode) mode.set(text);
                else if (value instanceof TextValue textValue) textValue.set(text);
                else if (value instanceof ColorValue color) color.write(text);
            }
            @Override public int argb() { return value instanceof ColorValue color ? color.get() : super.argb(); }
            @Override public int baseArgb() { return value instanceof ColorValue color ? color.baseArgb() : super.baseArgb(); }
            @Override public boolean rainbow() { return value instanceof ColorValue color && color.rainbow(); }
            @Override public void color(int argb, boolean rainbow) { if (value instanceof ColorValue color) color.set(argb, rainbow); }
            // Number values answer directly and range values answer with their low end, so neither
            // goes through the string parse of the base method.
            @Override public double number() { if (value instanceof NumberValue n) return n.get(); return value instanceof RangeValue range ? range.low() : super.number(); }
            // Number values are set directly without a string round trip; other values fall back
            // to writing Double.toString(next).
            @Override public void setNumber(double next) { if (value instanceof NumberValue n) n.set(next); else super.setNumber(next); }
            @Override public boolean enabled() { return value instanceof BooleanValue booleanValue ? booleanValue.get() : super.enabled(); }
            @Override public double high() { return value instanceof RangeValue range ? range.high() : super.high(); }
            // The cast has no type check, so this may only be called on RANGE options; any other
            // wrapped value throws ClassCastException.
            @Override public void range(double lower, double upper) { ((RangeValue) value).set(lower, upper); }
        };
        // Bounds and choices are copied once, when the option is built; the choices array is a
        // snapshot of the mode's options at this moment.
        if (value instanceof NumberValue n) { option.minimum = n.minimum(); option.maximum = n.maximum(); option.step = n.step(); }
        else if (value instanceof RangeValue n) { option.minimum = n.minimum(); option.maximum = n.maximum(); option.step = n.step(); }
        else if (value instanceof ModeValue mode) { option.choices = new String[mode.optionCount()]; for (int i = 0; i < option.choices.length; i++) option.choices[i] = mode.optionAt(i); }
        else if (value instanceof TextValue text) option.maximumLength = text.maximumLength();
        return option;
    }

    /**
     * Returns the text of the first id test that matches, in the order written; any id that none
     * of them covers gets the generic text at the end.
     */
    private static String help(String id) {
        // Any id beginning with "text-key-" shares this text, whatever its suffix.
        if ("zoom-key".equals(id) || "look-key".equals(id) || id.startsWith("text-key-")) return "Tecla de la acción, independiente de activar/desactivar el módulo. Se detectan conflictos con otras acciones y controles.";
        if ("disable-scroll-wheel".equals(id)) return "Deshabilita sólo el cambio de slot mediante rueda durante el juego; conserva menús y zoom.";
        if ("camera-transition".equals(id)) return "Suaviza la distancia al entrar y salir de la perspectiva. No mueve al personaje.";
        if ("skin-distance".equals(id)) return "Distancia desde tu jugador hasta la que se dibuja el relieve 3D, medida en bloques del mundo. Fuera del radio vuelve a 2D. No separa la capa del cuerpo.";
        if ("skin-depth".equals(id)) return "Grosor del relieve, medido en píxeles de la skin. Un valor bajo deja la segunda capa más pegada al personaje.";
        if ("skin-gap".equals(id)) return "Espacio entre el cuerpo y la base del relieve, en píxeles de skin. 0,01 evita solapamientos sin inflar la capa externa vanilla.";
        if ("nametag-self".equals(id)) return "Aplica los colores a tu nombre y permite verlo en tercera persona. Desactiva Other player names para aplicarlo sólo a ti.";
        if ("nametag-others".equals(id)) return "Aplica el color del texto y del fondo a otros jugadores. Desactivado conserva su apariencia original.";
        if ("nametag-background".equals(id)) return "Fondo independiente del texto: RGB, blanco, negro y rainbow. Opacidad 0 lo oculta totalmente; 100 % lo hace sólido.";
        if ("rejoin-delay".equals(id)) return "Segundos entre intentos en la pantalla de desconexión. Cancel auto detiene la cuenta; Reconnect now permite intentarlo manualmente.";
        if ("server-colors".equals(id) || "keep-team-colors".equals(id) || "chat-formatting".equals(id)) return "Mantiene códigos de color enviados por el servidor; desactívalo para aplicar exclusivamente el color elegido.";
        if ("smooth-chat".equals(id)) return "Desliza mensajes nuevos con el chat cerrado. Al abrirlo se estabiliza para mantener enlaces y selección precisos.";
        if ("always-sharpness".equals(id)) return "Partículas visuales en cada intento de golpe, sin exigir un encantamiento. No confirman daño del servidor.";
        if ("particle-budget".equals(id)) return "Límite por ráfaga, incluso con multiplicador alto. Más partículas consumen más recursos.";
        if ("sharpness-multiplier".equals(id) || "critical-multiplier".equals(id)) return "Multiplica una ráfaga de 16 partículas, limitada por Maximum particles per burst. Cero la oculta.";
        if ("tint-sharpness".equals(id) || "tint-critical".equals(id)) return "Aplica la paleta RGBA/rainbow a la textura del pack. Desactívalo para conservar su color original.";
        if ("brightness-strength".equals(id)) return "Mezcla el lightmap hacia blanco: 0 conserva la iluminación original y 1 ilumina completamente. No cambia la gamma guardada.";
        if ("both-button-swing".equals(id)) return "Swing visual continuo manteniendo ataque y uso, incluso mirando bloques. No añade ataques ni rompe bloques mientras comes.";
        if ("bow-swing".equals(id)) return "Permite el swing visual mientras se usa el arco; conserva su carga y disparo originales.";
        if ("visual-time".equals(id)) return "Hora del cielo en modo CUSTOM: 6000 mediodía, 12000 puesta de sol, 18000 medianoche. El reloj del servidor no cambia.";
        if ("hud-refresh".equals(id)) return "Actualiza el texto cada N ticks, fuera del render. 4 equivale aproximadamente a 5 actualizaciones por segundo.";
        if ("item-id".equals(id)) return "ID como minecraft:golden_apple. CHOSEN cuenta ese objeto; HELD cuenta el objeto sostenido.";
        if ("potion-type".equals(id)) return "Cuenta todas las pociones, solo arrojadizas o solo bebibles. Incluye todos sus efectos.";
        if ("show-tall-grass".equals(id)) return "Hierba alta y helechos, incluidas sus variantes dobles. Cambiarlo actualiza las mallas del mapa.";
        if ("show-flowers".equals(id)) return "Flores pequeñas y dobles. Cambiarlo actualiza las mallas; sus bloques siguen existiendo.";
        if ("show-empty-signs".equals(id)) return "Muestra también los carteles sin texto. Los carteles con texto permanecen visibles.";
        if ("show-banners".equals(id)) return "Dibujo y animación de estandartes. Su bloque mantiene la interacción original.";
        if ("show-enchanting-book".equals(id)) return "Libro animado de la mesa de encantamientos. La mesa y su interfaz se conservan.";
        if ("show-dead-bushes".equals(id)) return "Arbustos secos decorativos. Cambiarlo actualiza las mallas del mapa.";
        if ("show-mushrooms".equals(id)) return "Setas pequeñas rojas y marrones; conserva los bloques de setas gigantes.";
        if ("show-paintings".equals(id)) return "Dibuja los cuadros decorativos; conserva las entidades y su interacción.";
        if ("show-empty-item-frames".equals(id)) return "Muestra marcos vacíos. Los que tienen objetos, mapas o nombres personalizados permanecen visibles.";
        if ("fixed-fov".equals(id)) return "Un único FOV base, sin variación por sprint, vuelo, arco o velocidad. El zoom y los efectos de agua/muerte se conservan.";
        if ("sneak-duration".equals(id)) return "Duración de la transición visual al agacharse o levantarse. No retrasa Shift ni modifica el raycast.";
        if ("block-outline".equals(id)) return "Dibuja el contorno del bloque apuntado usando su caja de selección.";
        if ("block-fill".equals(id)) return "Rellena de color la selección actual; no muestra bloques a través de paredes.";
        if ("block-opacity".equals(id)) return "Transparencia del relleno; 0 lo oculta.";
        if ("block-line-width".equals(id)) return "Grosor del contorno en píxeles, sujeto al soporte de la GPU.";
        // The three color-channel ids share one description.
        if ("block-red".equals(id) || "block-green".equals(id) || "block-blue".equals(id)) return "Componente RGB del color del contorno y relleno, de 0 a 255.";
        if ("scale".equals(id)) return "Tamaño del elemento HUD. También puedes arrastrar su esquina en el editor.";
        if ("background".equals(id)) return "Muestra un fondo detrás del elemento para mejorar la lectura.";
        // Both position ids share one description.
        if ("x".equals(id) || "y".equals(id)) return "Posición relativa al espacio disponible en pantalla.";
        if ("opacity".equals(id)) return "Opacidad del fondo; 0 es transparente y 1 es sólido.";
        if ("align".equals(id)) return "Alineación del texto dentro del elemento HUD.";
        if ("padding".equals(id)) return "Espacio interior alrededor del contenido.";
        if ("visible-y".equals(id)) return "Intervalo visible. Arrastra cada extremo por separado.";
        if ("show-cps".equals(id)) return "Muestra los clics por segundo junto a las teclas del ratón.";
        // Fallback for every id without its own entry above.
        return "Ajuste del módulo. Se guarda automáticamente en tu configuración local.";
    }
}
