// Stand-in for launchwrapper's LaunchClassLoader: child-first over the JVM class path, running the registered transformers.
package net.minecraft.launchwrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class LaunchClassLoader extends URLClassLoader {
    // LWJGL comes from the parent, as in the real loader: its native library binds to one loader only.
    private final List<String> exclusions = new ArrayList<>(List.of("java.", "org.lwjgl.", "net.minecraft.launchwrapper."));
    private final List<IClassTransformer> transformers = new ArrayList<>();
    /** Classes under these prefixes are defined untransformed, as a transformer's own classes, ASM among them, must be. */
    private final List<String> transformerExclusions = new ArrayList<>(List.of("org.objectweb.asm."));

    public LaunchClassLoader() {
        // On Java 17 the application loader is no URLClassLoader, so the class path is read here.
        super(classPath(), LaunchClassLoader.class.getClassLoader());
    }

    public void addClassLoaderExclusion(String prefix) {
        exclusions.add(prefix);
    }

    public void addTransformerExclusion(String prefix) {
        transformerExclusions.add(prefix);
    }

    /** Adds a jar or folder to what this loader searches, as the FML stand-in does with mod jars. */
    @Override
    public void addURL(URL url) {
        super.addURL(url);
    }

    public void registerTransformer(String className) {
        try {
            transformers.add((IClassTransformer) loadClass(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException failure) {
            throw new IllegalStateException("cannot register transformer " + className, failure);
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                loaded = excluded(name) ? getParent().loadClass(name) : findClass(name);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        URL resource = findResource(name.replace('.', '/') + ".class");
        // What the class path does not hold (the JDK) comes from the parent.
        if (resource == null) {
            return getParent().loadClass(name);
        }
        byte[] bytes;
        try (InputStream input = resource.openStream()) {
            bytes = input.readAllBytes();
        } catch (IOException failure) {
            throw new ClassNotFoundException(name, failure);
        }
        try {
            for (IClassTransformer transformer : startsWithAny(name, transformerExclusions) ? List.<IClassTransformer>of() : transformers) {
                bytes = transformer.transform(name, name, bytes);
            }
        } catch (RuntimeException failure) {
            throw new ClassNotFoundException(name, failure);
        }
        return defineClass(name, bytes, 0, bytes.length);
    }

    private boolean excluded(String name) {
        return startsWithAny(name, exclusions);
    }

    private static boolean startsWithAny(String name, List<String> prefixes) {
        for (String prefix : prefixes) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static URL[] classPath() {
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            try {
                urls.add(new File(entry).toURI().toURL());
            } catch (MalformedURLException failure) {
                throw new IllegalStateException(failure);
            }
        }
        return urls.toArray(new URL[0]);
    }
}
