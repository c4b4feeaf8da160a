public final class MapLoader {
    //地图格子：46 行 × 50 列（700×644 的地图，每格 14 像素），0 为空，1..16 为 /map/diban.png 的第 (值-1) 块
    public byte[][] tiles;

    public MapLoader(int floor) {
        tiles = new byte[46][50];
        for (int i = 0; i < tiles.length; i++) {
            for (int j = 0; j < tiles[i].length; j++) {
                tiles[i][j] = 1;
            }
        }
    }
}
