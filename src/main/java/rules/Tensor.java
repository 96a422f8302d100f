package rules;

/**
 * A float tensor: its shape and its values in row-major order.
 */
public class Tensor {
    public final int[] shape;
    public final float[] data;

    public Tensor(int[] shape) {
        this.shape = shape;
        // The element count is the product of the dimensions: shape [2, 3] gives 6 floats, and an
        // empty shape gives 1.
        int count = 1;
        for (int dimension : shape) {
            count *= dimension;
        }
        this.data = new float[count];
    }
}
