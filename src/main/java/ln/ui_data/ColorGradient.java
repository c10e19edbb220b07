package ln.ui_data; public class ColorGradient  {}
