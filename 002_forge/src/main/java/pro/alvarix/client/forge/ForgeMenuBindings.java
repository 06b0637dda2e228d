/*
 * Registers the client's option pages with a ModuleMenuController, binding each option to read and
 * write callbacks that reach game settings on mc.field_71474_y, static engine fields such as
 * ChunkScheduling and PredictionHooks, PlacementTrace actions, and the PatcherConfig class through
 * reflection. Four private factories, flag, info, action and number, wrap lambdas in anonymous
 * MenuOption subclasses. Each option therefore renders its state as a string on read and parses a
 * string back on write. number also snaps input to its min/max/step grid and skips writes that
 * change nothing, leaving persistence to a separate commit callback. Toggles on the prediction and
 * chunk pages save on every write instead.
 */
package pro.alvarix.client.forge;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;

import pro.alvarix.client.core.module.MenuOption;
import pro.alvarix.client.core.module.MenuPage;
import pro.alvarix.client.core.module.ModuleMenuController;
import pro.alvarix.client.cosmetics.CosmeticRenderSet;
import pro.alvarix.client.cosmetics.AlvarixCosmeticsRuntime;
import pro.alvarix.client.forge.diagnostics.PlacementTrace;
import pro.alvarix.client.forge.engine.ChunkScheduling;
import pro.alvarix.client.forge.engine.CompetitiveProfile;
import pro.alvarix.client.forge.engine.DiscretePlacementInput;
import pro.alvarix.client.forge.engine.PredictionHooks;
import pro.alvarix.client.forge.features.CameraModules;
import pro.alvarix.client.forge.input.AlvarixRawMouseInput;

/**
 * Builds the Alvarix menu pages and binds each option to live Minecraft settings, engine flags or
 * external mod config.
 */
final class ForgeMenuBindings {
    /**
     * Set before any page is built, so an exception partway through install still leaves it true
     * and a later call adds nothing.
     */
    private static boolean installed;

    private ForgeMenuBindings() {
    }

    /**
     * Adds the wheel option to an existing page, registers two key-code formatters, then appends
     * nine pages in a fixed order: diagnostics, profiles, block placement, prediction, raw mouse
     * input, graphics, chunk scheduler, entity culling and cosmetics. A null menu returns before
     * installed is set, so a later call with a real menu still installs.
     */
    static void install(final ModuleMenuController menu) {
        if (installed || menu == null) {
            return;
        }
        installed = true;
        // Fetched once; the lambdas below close over this instance and read its fields on every
        // call, so values shown always reflect the current state rather than a copy taken at
        // install.
        final Minecraft mc = Minecraft.func_71410_x();

        // The wheel option is added only to a page whose id is exactly "alvarix-ui". If no such page
        // exists, nothing is added.
        for (final MenuPage page : menu.pages()) {
            if (page.id.equals("alvarix-ui")) {
                page.add(CameraModules.wheelOption());
            }
        }

        // Three actions forward straight to PlacementTrace, and the status row calls
        // PlacementTrace.status on each read.
        final MenuPage diagnostics = new MenuPage(
                "placement-diagnostics",
                "Placement Logger",
                "Registro continuo de eventos y colocaciones. Conserva el historial y marca cada corrección detectada.",
                "General");
        diagnostics.add(action("start", "Enable continuous capture",
                "Persiste entre arranques. Archivos comprimidos; se detiene con menos de 1 GiB libre. Sin chat, contraseñas ni NBT.",
                PlacementTrace::start));
        diagnostics.add(action("stop", "Disable & save",
                "Desactiva también el inicio automático; conserva todo el historial ya registrado.",
                PlacementTrace::stop));
        diagnostics.add(action("mark", "Mark disappearing block",
                "Marca este momento para encontrarlo en la traza; no genera ninguna colocación.",
                PlacementTrace::mark));
        diagnostics.add(info("status", "Capture status",
                "Si faltan eventos se informa en summary.properties; no se presenta como una captura completa.",
                PlacementTrace::status));
        menu.addPage(diagnostics);

        // First formatter names a key code: KEY_NONE becomes "None", codes below 256 go through
        // Keyboard.getKeyName, and anything larger becomes "Key " plus the number, e.g. 300 gives
        // "Key 300".
        menu.platformKeys(code -> code == Keyboard.KEY_NONE ? "None" : code < 256 ? Keyboard.getKeyName(code)
                                                                                   : "Key " + code, code -> {
            // Second formatter returns the localized description of the first binding in
            // mc.field_71474_y.field_74324_K whose code matches, skipping bindings
            // CameraModules.ownsOptifine claims; list order decides which wins when two share a
            // code.
            for (final KeyBinding binding : mc.field_71474_y.field_74324_K) {
                if (binding.func_151463_i() == code && !CameraModules.ownsOptifine(binding)) {
                    return I18n.func_135052_a(binding.func_151464_g(), new Object[0]);
                }
            }
            // With no matching binding, F6 still gets a fixed label and every other code gets an
            // empty string.
            return code == Keyboard.KEY_F6 ? "OneConfig (F6)" : "";
        });

        final MenuPage profiles = new MenuPage(
                "profiles",
                "Alvarix Competitive",
                "Presets existentes. Puedes personalizar cada ajuste después.",
                "Performance");
        // read returns the selected preset's enum name and write parses the chosen string with
        // Preset.valueOf, so a string that is not an exact constant name throws
        // IllegalArgumentException.
        final MenuOption preset = new MenuOption(
                "preset",
                "Active profile",
                "Competitive: respuesta / Balanced: equilibrio / Quality: mayor distancia. Aplicar un preset restablece sus opciones gráficas.",
                MenuOption.Kind.MODE,
                false) {
            @Override
            public String read() {
                return CompetitiveProfile.selected().name();
            }

            @Override
            public void write(final String value) {
                CompetitiveProfile.request(CompetitiveProfile.Preset.valueOf(value));
            }
        };
        // Written out by hand rather than taken from Preset.values(); each entry must match a
        // constant name exactly for write to accept it.
        preset.choices = new String[] {"COMPETITIVE", "BALANCED", "QUALITY"};
        profiles.add(preset);
        // One action per enum constant; the id is the lowercased name, e.g. apply-balanced, and
        // any constant other than COMPETITIVE or BALANCED is labelled Quality.
        for (final CompetitiveProfile.Preset p : CompetitiveProfile.Preset.values()) {
            profiles.add(action(
                    "apply-" + p.name().toLowerCase(Locale.ROOT),
                    p == CompetitiveProfile.Preset.COMPETITIVE
                    ? "Competitive"
                    : p == CompetitiveProfile.Preset.BALANCED ? "Balanced" : "Quality",
                    "Competitive: 8 chunks, gráficos rápidos, VBO y Smart Animations; menor presupuesto de chunks para reducir ráfagas. Puedes personalizar después.",
                    () -> CompetitiveProfile.request(p)));
        }
        // Re-evaluated on each read, so the label follows changes made on other pages or by the
        // command; profileCustomized decides what counts as customized.
        profiles.add(info("custom", "Customization",
                "El perfil base permanece seleccionado al personalizar opciones.",
                () -> profileCustomized(mc)
                ? "Personalizado sobre " + CompetitiveProfile.selected().name()
                : "Preset activo"));
        menu.addPage(profiles);

        final MenuPage spacing = new MenuPage(
                "block-placement",
                "Block Placement",
                "Intervalo de clics individuales; objetivo y ciclo originales, sin cola.",
                "Input");
        // Range 0 to 4 in steps of 0.5; the value goes straight to DiscretePlacementInput on each
        // write, while CompetitiveProfile.save runs only on commit.
        spacing.add(number(
                "individual-ticks",
                "Individual clicks (ticks)",
                "3.5 = mínimo de 175 ms entre intentos. Descarta clics anticipados sin aplazarlos. 0 restaura clics vanilla. El tick puede redondear el intervalo hacia arriba.",
                0,
                4,
                0.5,
                DiscretePlacementInput::ticks,
                DiscretePlacementInput::setTicks,
                CompetitiveProfile::save,
                false));
        // Boolean.getBoolean is true only when the system property exists and equals "true"
        // ignoring case, so an unset property shows the fallback text.
        spacing.add(info("input-mode", "Input mode",
                "Los clics usan el ciclo y el objetivo originales. Sin reintentos ni cola adicional de Alvarix.",
                () -> Boolean.getBoolean("alvarix.compat.discretePlacement")
                ? "Tick / original ray"
                : "Vanilla fallback: gate unavailable"));
        // Fixed text; nothing is read from the game here.
        spacing.add(info("held-repeat", "Hold right click",
                "Temporizador original para el botón mantenido. No impone cuatro ticks a cada clic individual.",
                () -> "Vanilla: 4 ticks"));
        menu.addPage(spacing);

        final MenuPage prediction = new MenuPage(
                "prediction",
                "Adaptive Player Prediction",
                "Predicción visual existente; conserva hitboxes lógicas y autoridad del servidor.",
                "PvP");
        // The page's toggle and the listed option are the same object, so both controls share one
        // reader and writer. Each write saves the profile at once instead of waiting for a commit.
        prediction.toggle = flag(
                "enabled",
                "Enabled",
                "Activa la presentación predictiva ya implementada; no modifica combat ni networking.",
                () -> PredictionHooks.enabled,
                value -> {
                    PredictionHooks.enabled = value;
                    CompetitiveProfile.save();
                });
        prediction.add(prediction.toggle);
        menu.addPage(prediction);

        final MenuPage input = new MenuPage(
                "mouse-input",
                "Raw Mouse Input",
                "Movimiento directo del ratón mediante Windows Raw Input.",
                "Input");
        // Reads and writes go only through AlvarixRawMouseInput; no profile save is triggered from
        // this page.
        input.toggle = flag(
                "enabled",
                "Enabled",
                "Usa deltas sin aceleración del puntero de Windows. Conserva sensibilidad, inversión y cámara de Minecraft. OFF restaura el input anterior.",
                AlvarixRawMouseInput::enabled,
                AlvarixRawMouseInput::setEnabled);
        input.add(input.toggle);
        input.add(info("backend", "Backend",
                "Solo captura movimiento durante el juego con foco. Menús, clics y rueda mantienen su procesamiento habitual.",
                AlvarixRawMouseInput::status));
        // Range 0 to 1 in steps of 0.01; write narrows to float. The commit is a bound method
        // reference, so mc.field_71474_y is evaluated once here, unlike the reader and writer
        // lambdas, which re-read the field on each call.
        input.add(number(
                "sensitivity",
                "Sensitivity",
                "Sensibilidad de Minecraft; no añade calibración ni cambia la matemática del ratón.",
                0,
                1,
                0.01,
                () -> mc.field_71474_y.field_74341_c,
                value -> mc.field_71474_y.field_74341_c = (float) value,
                mc.field_71474_y::func_74303_b,
                false));
        // The default "true" makes an unset property show ON; any other value that is not "true"
        // ignoring case shows OFF. Nothing here writes the property.
        input.add(info("modern", "Modern Input",
                "Switch de lanzamiento existente. Solo lectura: cambiarlo requiere reiniciar con la configuración correspondiente.",
                () -> Boolean.parseBoolean(System.getProperty("alvarix.input.modern", "true"))
                ? "ON (launch setting)"
                : "OFF (launch setting)"));
        menu.addPage(input);

        final MenuPage graphics = new MenuPage(
                "graphics",
                "Graphics & VBO",
                "Opciones gráficas de Minecraft conectadas al renderer existente.",
                "Visual");
        // Write sets the field, calls func_74303_b, and calls mc.field_71438_f.func_72712_a only
        // when mc.field_71441_e is non-null, so that last step is skipped whenever the field is
        // null.
        graphics.add(flag(
                "vbo",
                "VBO",
                "Usa vertex buffer objects de Minecraft. Cambiarlo recarga la geometría existente.",
                () -> mc.field_71474_y.field_178881_t,
                value -> {
                    mc.field_71474_y.field_178881_t = value;
                    mc.field_71474_y.func_74303_b();
                    if (mc.field_71441_e != null) {
                        mc.field_71438_f.func_72712_a();
                    }
                }));
        // Range 10 to 260 in steps of 10; number snaps before the int cast, e.g. 125 gives 10 +
        // round(11.5) * 10 = 130. profileCustomized treats 260 as the expected value.
        graphics.add(number(
                "fps-limit",
                "FPS Limit",
                "Limitador normal de Minecraft. 260 corresponde a Unlimited.",
                10,
                260,
                10,
                () -> mc.field_71474_y.field_74350_i,
                value -> mc.field_71474_y.field_74350_i = (int) value,
                mc.field_71474_y::func_74303_b,
                false));
        // Writes only when the requested value differs from field_74352_v, and then go through
        // func_74306_a with ENABLE_VSYNC and 1 rather than assigning the field; the requested
        // value is used only in that comparison.
        graphics.add(flag(
                "vsync",
                "VSync",
                "Sincroniza la presentación con la pantalla mediante la opción normal del juego.",
                () -> mc.field_71474_y.field_74352_v,
                value -> {
                    if (value != mc.field_71474_y.field_74352_v) mc.field_71474_y.func_74306_a(GameSettings.Options.ENABLE_VSYNC, 1);
                }));
        // Range 2 to 32 in steps of 1. The writer only sets the field, and the commit runs the
        // same func_74303_b and guarded func_72712_a steps the VBO toggle runs on each write, so
        // the heavier work waits for the commit.
        graphics.add(number(
                "render-distance",
                "Render distance",
                "Distancia de chunks. Se aplica al soltar el slider o confirmar el valor.",
                2,
                32,
                1,
                () -> mc.field_71474_y.field_151451_c,
                value -> mc.field_71474_y.field_151451_c = (int) value,
                () -> {
                    mc.field_71474_y.func_74303_b();
                    if (mc.field_71441_e != null) {
                        mc.field_71438_f.func_72712_a();
                    }
                },
                false));
        menu.addPage(graphics);

        final MenuPage chunks = new MenuPage(
                "chunk-scheduler",
                "Chunk Scheduler",
                "Distribuye las subidas de chunks con el presupuesto del motor existente.",
                "Performance");
        // Like the prediction toggle, each write saves the profile immediately.
        chunks.toggle = flag(
                "enabled",
                "Enabled",
                "Activa el scheduler ya implementado; no crea otro worker.",
                () -> ChunkScheduling.enabled,
                value -> {
                    ChunkScheduling.enabled = value;
                    CompetitiveProfile.save();
                });
        // The budget is stored in nanoseconds but shown in milliseconds: read divides by 1,000,000
        // and write multiplies and truncates to long, e.g. 0.25 ms becomes 250000 ns. Range 0.05
        // to 4 in 0.05 steps, flagged advanced, saved on commit.
        chunks
                .add(chunks.toggle)
                .add(number(
                        "upload-budget",
                        "Upload batch budget (ms)",
                        "Objetivo por tanda: Competitive 0,10 ms; Balanced 0,25; Quality 0,50. Menor presupuesto reparte la carga y puede retrasar el terreno. Una subida individual puede excederlo; no es un límite de FPS.",
                        0.05,
                        4,
                        0.05,
                        () -> ChunkScheduling.uploadBudgetNanos / 1_000_000.0D,
                        value -> ChunkScheduling.uploadBudgetNanos = (long) (value * 1_000_000.0D),
                        CompetitiveProfile::save,
                        true));
        menu.addPage(chunks);

        final MenuPage culling = new MenuPage(
                "entity-culling",
                "Entity Culling",
                "Patcher gestiona oclusión; Alvarix conserva las protecciones PvP.",
                "Performance");
        // Looks up the PatcherConfig class, its static entityCulling field, its INSTANCE object
        // and that object's save method. If any lookup fails, the page gets an unavailable row
        // instead, and no toggle is built.
        try {
            final Class<?> config = Class.forName("club.sk1er.patcher.config.PatcherConfig");
            final Field field = config.getField("entityCulling");
            final Object owner = config.getField("INSTANCE").get(null);
            final Method save = owner.getClass().getMethod("save");
            // Even with the class present, the toggle is built only when this system property is
            // "true" ignoring case.
            if (Boolean.getBoolean("alvarix.compat.patcherVisibilityGuard")) {
                culling.toggle = flag(
                        "enabled",
                        "Enabled",
                        "Oclusión de Patcher con la protección Alvarix existente. No altera sus reglas ni distancias.",
                        () -> {
                            // A reflective failure on read shows the toggle as off instead of
                            // propagating.
                            try {
                                return field.getBoolean(null);
                            } catch (final ReflectiveOperationException e) {
                                return false;
                            }
                        },
                        value -> {
                            // The static field is set before save is invoked on INSTANCE; any
                            // reflective failure is rethrown unchecked, so the write surfaces as
                            // an error instead of being silently ignored.
                            try {
                                field.setBoolean(null, value);
                                save.invoke(owner);
                            } catch (final ReflectiveOperationException e) {
                                throw new IllegalStateException("No se pudo guardar Patcher", e);
                            }
                        });
                culling.add(culling.toggle);
            } else {
                culling.add(info(
                        "enabled",
                        "Availability",
                        "El guard de compatibilidad no está activo en esta build.",
                        () -> "Unavailable: compatibility guard"));
            }
        } catch (final ReflectiveOperationException | LinkageError e) {
            // LinkageError is caught too, so a class that is found but cannot be linked also
            // produces this row.
            culling.add(info(
                    "enabled", "Availability",
                    "Patcher no está disponible. No se instala otro motor desde este menú.",
                    () -> "Patcher unavailable"));
        }
        menu.addPage(culling);

        final MenuPage cosmetics = new MenuPage(
                "cosmetics",
                "Alvarix Cosmetics",
                "Cosméticos equipados del snapshot verificado por el launcher.",
                "Cosmetics");
        cosmetics.add(info(
                "equipped",
                "Equipped",
                "La selección se administra en Cosmetics del launcher; este menú respeta ese mismo snapshot.",
                () -> {
                    // With mc.field_71439_g null, no lookup is attempted and only a prompt is
                    // shown.
                    if (mc.field_71439_g == null) {
                        return "Entra a un mundo para ver el equipo";
                    }
                    // The set is keyed by mc.field_71439_g.func_110124_au() and compared by
                    // reference with CosmeticRenderSet.EMPTY, so only that exact instance counts
                    // as having nothing equipped.
                    final CosmeticRenderSet set = AlvarixCosmeticsRuntime.forPlayer(mc.field_71439_g.func_110124_au());
                    return set == CosmeticRenderSet.EMPTY
                           ? "Sin cosméticos equipados"
                           : "Snapshot del launcher activo";
                }));
        menu.addPage(cosmetics);
    }

    /**
     * True when any checked value departs from the selected preset: VBO off, vsync on, FPS limit
     * not 260, chunk budget not equal to defaultChunkBudget, or render distance not 16 for
     * QUALITY, 8 for COMPETITIVE or 12 otherwise. For example, COMPETITIVE with render distance 10
     * returns true. Sensitivity, placement ticks and the toggles are not checked.
     */
    private static boolean profileCustomized(final Minecraft mc) {
        final CompetitiveProfile.Preset p = CompetitiveProfile.selected();
        return !mc.field_71474_y.field_178881_t
                || mc.field_71474_y.field_74352_v
                || mc.field_71474_y.field_74350_i != 260
                || mc.field_71474_y.field_151451_c
                != (p == CompetitiveProfile.Preset.QUALITY
                    ? 16
                    : p == CompetitiveProfile.Preset.COMPETITIVE ? 8 : 12)
                || ChunkScheduling.uploadBudgetNanos != CompetitiveProfile.defaultChunkBudget(p);
    }

    /**
     * Wraps a boolean getter and setter as a TOGGLE option; read renders "true" or "false" and
     * write uses Boolean.parseBoolean, so any string other than "true" ignoring case writes false.
     */
    private static MenuOption flag(
            final String id,
            final String name,
            final String description,
            final BooleanSupplier read,
            final Consumer<Boolean> write) {
        return new MenuOption(id, name, description, MenuOption.Kind.TOGGLE, false) {
            @Override
            public String read() {
                return Boolean.toString(read.getAsBoolean());
            }

            @Override
            public void write(final String value) {
                write.accept(Boolean.parseBoolean(value));
            }
        };
    }

    /**
     * Overrides read alone, so write and activation keep whatever MenuOption itself defines; the
     * supplier runs on every read.
     */
    private static MenuOption info(
            final String id, final String name, final String description,
            final Supplier<String> read) {
        return new MenuOption(id, name, description, MenuOption.Kind.INFO, false) {
            @Override
            public String read() {
                return read.get();
            }
        };
    }

    /**
     * read always shows the same label, and activate runs the runnable on every activation;
     * nothing here asks for confirmation or prevents repeats.
     */
    private static MenuOption action(
            final String id, final String name, final String description,
            final Runnable action) {
        return new MenuOption(id, name, description, MenuOption.Kind.ACTION, false) {
            @Override
            public String read() {
                return "Apply >";
            }

            @Override
            public void activate() {
                action.run();
            }
        };
    }

    private static MenuOption number(
            final String id,
            final String name,
            final String description,
            final double min,
            final double max,
            final double step,
            final DoubleSupplier read,
            final DoubleConsumer write,
            final Runnable commit,
            final boolean advanced) {
        final MenuOption option =
                new MenuOption(id, name, description, MenuOption.Kind.NUMBER, advanced) {
                    @Override
                    public String read() {
                        // Shows at most two decimals, rounded HALF_UP, with trailing zeros
                        // stripped and no exponent: 3.5 shows "3.5", 0.125 shows "0.13", and 260
                        // shows "260" because toPlainString undoes the 2.6E+2 that
                        // stripTrailingZeros leaves.
                        return BigDecimal.valueOf(read.getAsDouble())
                                .setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
                    }

                    @Override
                    public double number() {
                        // Returns the raw value, without the rounding read applies for display.
                        return read.getAsDouble();
                    }

                    @Override
                    public void commit() {
                        commit.run();
                    }

                    @Override
                    public void write(final String value) {
                        // parseDouble throws NumberFormatException, an IllegalArgumentException,
                        // on bad text, and accepts "NaN" and "Infinity", which the finite check
                        // then rejects.
                        double n = Double.parseDouble(value);
                        if (!Double.isFinite(n)) {
                            throw new IllegalArgumentException("Invalid number");
                        }
                        // Snaps to the nearest step counted from min, then clamps. With min 0, max
                        // 4 and step 0.5, input 3.3 gives round(6.6) = 7 and so 3.5; input 9 gives
                        // 9 and is clamped to 4.
                        n = Math.max(min, Math.min(max, min + Math.round((n - min) / step) * step));
                        // Skips the write when the snapped value equals the current one, so
                        // repeated slider events with the same value do not call write again.
                        if (Double.compare(read.getAsDouble(), n) != 0) {
                            write.accept(n);
                        }
                    }
                };
        // These fields get the same values, but write snaps with the captured parameters rather
        // than the fields, so changing the fields later would not change the snapping.
        option.minimum = min;
        option.maximum = max;
        option.step = step;
        return option;
    }
}
