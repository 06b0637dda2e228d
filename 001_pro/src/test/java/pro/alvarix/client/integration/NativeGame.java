/*
 * Loads game classes through a LaunchClassLoader prepared by AlvarixNativeTweaker and drives them
 * by reflection. type loads a class by name, make and call pick a constructor or method by name
 * and argument types, and get and set reach fields, static ones included. Input goes in by
 * appending encoded events to the static readBuffer of LWJGL's Mouse and Keyboard as that loader
 * sees them, so the next next() call returns them in order. The constructor creates the single
 * 854×480 Display once per JVM, and later instances reuse it.
 */
package pro.alvarix.client.integration;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.launchwrapper.LaunchClassLoader;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * The stand-in client loaded the way the native start loads it: through a LaunchClassLoader that
 * AlvarixNativeTweaker has prepared. Its default-package classes are reached by name. LWJGL comes
 * from the parent loader; one window serves the JVM's tests, and its Keyboard and Mouse read
 * events from queues that the test fills.
 */
final class NativeGame {
    /**
     * Each NativeGame has its own loader.
     */
    final LaunchClassLoader loader = new LaunchClassLoader();

    NativeGame(Path gameDirectory) {
        AlvarixNativeTweaker tweaker = new AlvarixNativeTweaker();
        // The ITweaker arguments: no extra launch options, the game directory, and null for the
        // assets directory and profile.
        tweaker.acceptOptions(new ArrayList<>(), gameDirectory.toFile(), null, null);
        // Runs before any type() call so what the tweaker registers on the loader applies to every
        // game class loaded afterwards.
        tweaker.injectIntoClassLoader(loader);
        try {
            // The Display is static per JVM, so later instances reuse the window rather than
            // creating a second one.
            if (!Display.isCreated()) {
                Display.setDisplayMode(new DisplayMode(854, 480));
                Display.create();
            }
        } catch (LWJGLException failure) {
            throw new IllegalStateException(failure);
        }
    }

    Class<?> type(String name) {
        try {
            return loader.loadClass(name);
        } catch (ClassNotFoundException failure) {
            throw new IllegalStateException(failure);
        }
    }

    Object make(String type, Object... arguments) {
        // find names constructors "<init>"; a constructor needs no target, hence null.
        return invoke(find(type(type).getConstructors(), "<init>", arguments), null, arguments);
    }

    Object call(Object target, String method, Object... arguments) {
        List<Method> methods = new ArrayList<>();
        // Collects declared methods from the class up through its superclasses, so private and
        // inherited ones are found; a subclass's methods come first, so an override is picked
        // before the method it overrides.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) methods.addAll(List.of(type.getDeclaredMethods()));
        return invoke(find(methods.toArray(new Method[0]), method, arguments), target, arguments);
    }

    /** Reads a field; a Class target reads a static field. */
    Object get(Object target, String name) {
        try {
            // Field.get ignores its argument for a static field, which is why a Class target works
            // here.
            return field(target, name).get(target);
        } catch (IllegalAccessException failure) {
            throw new IllegalStateException(failure);
        }
    }

    void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (IllegalAccessException failure) {
            throw new IllegalStateException(failure);
        }
    }

    /** Queues a mouse button event, read by the next Mouse.next(). */
    void mouse(int button, boolean pressed) {
        // Placed at window pixel 0, 0 with no wheel turn.
        mouse(button, pressed, 0, 0, 0);
    }

    /** Queues a mouse event at window pixel x, y (from the bottom); button -1 is a move or a wheel turn. */
    void mouse(int button, boolean pressed, int x, int y, int wheel) {
        // Layout: button byte, state byte, x, y and wheel ints, then a nanoTime long, 22 bytes,
        // which must match Mouse's EVENT_SIZE because queue grows the buffer by exactly that
        // amount.
        queue("org.lwjgl.input.Mouse", event -> event.put((byte) button).put((byte) (pressed ? 1 : 0))
                .putInt(x).putInt(y).putInt(wheel).putLong(System.nanoTime()));
    }

    /** Queues a keyboard event, read by the next Keyboard.next(). */
    void key(int key, boolean pressed) {
        key(key, (char) 0, pressed);
    }

    /** Queues a keyboard event that types the character. */
    void key(int key, char character, boolean pressed) {
        // Layout: key int, state byte, character int, nanoTime long and a final zero byte, 18
        // bytes, which must match Keyboard's EVENT_SIZE.
        queue("org.lwjgl.input.Keyboard", event -> event.putInt(key).put((byte) (pressed ? 1 : 0))
                .putInt(character).putLong(System.nanoTime()).put((byte) 0));
    }

    private void queue(String device, Consumer<ByteBuffer> event) {
        Class<?> type = type(device);
        // Only the bytes from the buffer's position to its limit are still unread; events LWJGL
        // has already consumed lie before the position.
        ByteBuffer queued = (ByteBuffer) get(type, "readBuffer");
        // Sized for the unread events plus one; copying the unread ones first keeps the new event
        // behind them.
        ByteBuffer next = ByteBuffer.allocate(queued.remaining() + (int) get(type, "EVENT_SIZE")).put(queued);
        event.accept(next);
        set(type, "readBuffer", next.flip());
    }

    private static Field field(Object target, String name) {
        // A Class target searches that class and its superclasses for static fields; any other
        // target searches its runtime class, and a subclass field shadows one of the same name
        // above it.
        for (Class<?> type = target instanceof Class<?> c ? c : target.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equals(name)) return accessible(field);
            }
        }
        throw new IllegalArgumentException("no field " + name);
    }

    /**
     * The first candidate by array order that matches wins; when two overloads both accept the
     * arguments, which one runs depends on that order.
     */
    private static <T extends Executable> T find(T[] candidates, String name, Object[] arguments) {
        for (T candidate : candidates) {
            String candidateName = candidate instanceof Constructor ? "<init>" : candidate.getName();
            if (candidateName.equals(name) && accepts(candidate.getParameterTypes(), arguments)) return accessible(candidate);
        }
        throw new IllegalArgumentException("no " + name + " for " + arguments.length + " arguments");
    }

    private static boolean accepts(Class<?>[] parameters, Object[] arguments) {
        if (parameters.length != arguments.length) return false;
        for (int i = 0; i < parameters.length; i++) {
            Class<?> parameter = parameters[i];
            Object argument = arguments[i];
            // A primitive parameter needs a non-null argument of its exact wrapper, with no
            // widening, so a long parameter needs 0L, not 0; a reference parameter also accepts
            // null.
            if (parameter.isPrimitive() ? argument == null || !wrapper(parameter).isInstance(argument)
                    : argument != null && !parameter.isInstance(argument)) return false;
        }
        return true;
    }

    private static Class<?> wrapper(Class<?> primitive) {
        // Wrapping a method type's return type maps a primitive to its box, for example int to
        // Integer.
        return java.lang.invoke.MethodType.methodType(primitive).wrap().returnType();
    }

    private static Object invoke(Executable executable, Object target, Object[] arguments) {
        try {
            return executable instanceof Method method ? method.invoke(target, arguments)
                    : ((Constructor<?>) executable).newInstance(arguments);
        } catch (InvocationTargetException failure) {
            // A RuntimeException thrown by the game reaches the test unchanged; checked exceptions
            // and Errors arrive wrapped in IllegalStateException.
            throw failure.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(failure.getCause());
        } catch (ReflectiveOperationException failure) {
            throw new IllegalStateException(failure);
        }
    }

    private static <T extends AccessibleObject> T accessible(T member) {
        // Makes private members usable; members of a module that does not open its package throw
        // InaccessibleObjectException here.
        member.setAccessible(true);
        return member;
    }
}
