package ln.ui_data.svg; public class SVGPathData  {}
