// Stand-in for launchwrapper's IClassTransformer, with the member the project's transformers implement.
package net.minecraft.launchwrapper;

public interface IClassTransformer {
    byte[] transform(String name, String transformedName, byte[] basicClass);
}
