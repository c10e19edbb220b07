package ln.ui_data.geom; public class BorderInsets  {}
