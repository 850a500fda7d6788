{"package": "com.example.drawpro", "noads": 1}
